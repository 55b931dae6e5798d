/*
 * Sends form POST requests through one shared OkHttp client and hands the results back on the main
 * thread. post merges the global parameters with the call's own and builds a form or multipart
 * body. It then lets the registered listener adjust the request and enqueues it. The reply is
 * parsed as JSON with success, message and data fields, and data is converted to the callback's
 * entity type. A malformed URL, a network error or an unreadable reply also reaches the callback,
 * with success false and data null.
 */
package com.bravivio.android.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.android.base.entity.SimpleHttpCallBack;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单POST(含文件时为multipart)，返回 {"success","message","data"}，主线程回调
 */
public class OKHttpUtils {

    /**
     * Eagerly created single instance, so every caller shares the one client below.
     */
    private static final OKHttpUtils instance = new OKHttpUtils();
    /**
     * Parameters sent with every request, kept in insertion order; a call parameter with the same
     * key replaces the global value.
     */
    private static final Map<String, Object> finalParams = new LinkedHashMap<>();
    /**
     * Only one listener is held; setting another replaces it.
     */
    private static OnRequestListener onRequestListener;

    /**
     * One client serves all calls, so its connection pool and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    public interface OnRequestListener {
        /**
         * 每次请求前调用，可添加header
         */
        void onBeforeRequest(Request.Builder requestBuilder);
    }

    public static OKHttpUtils getInstance() {
        return instance;
    }

    /**
     * 每次请求都带上的参数
     */
    public static void addFinalParams(String key, Object value) {
        finalParams.put(key, value);
    }

    public static void setOnRequestListener(OnRequestListener listener) {
        onRequestListener = listener;
    }

    public <T> void post(String url, Map<String, Object> params, final SimpleHttpCallBack<T> callBack) {
        // Copies the globals so per-call params never change the shared map. putAll after the copy
        // lets call values win, so global page=1 with call page=2 sends page=2.
        Map<String, Object> all = new LinkedHashMap<>(finalParams);
        if (params != null) all.putAll(params);
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http URL.
            // That exception is reported to the callback here instead of being thrown to the
            // caller.
            builder = new Request.Builder().url(url).post(buildBody(all));
        } catch (RuntimeException e) {
            deliver(callBack, false, "请求地址错误：" + url, null);
            return;
        }
        // Runs on the caller's thread on this request's own builder, so headers added here apply
        // to this request only.
        if (onRequestListener != null) onRequestListener.onBeforeRequest(builder);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, "网络请求失败，请稍后重试！", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and its body on both the success path and
                // the error path.
                try (Response r = response) {
                    JSONObject json = JSON.parseObject(r.body().string());
                    // getBooleanValue reads a missing success field as false.
                    boolean success = json.getBooleanValue("success");
                    // data is serialised back to JSON text and parsed into the type the callback
                    // declares.
                    deliver(callBack, success, json.getString("message"), JSON.<T>parseObject(JSON.toJSONString(json.get("data")), callBack.getEntityType()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Bodies that are not JSON, such as an HTML error page, end here with the HTTP
                    // status code in the message.
                    deliver(callBack, false, "服务器响应异常(" + response.code() + ")", null);
                }
            }
        });
    }

    private static RequestBody buildBody(Map<String, Object> params) {
        // A single File value switches the whole body to multipart; otherwise a URL-encoded form
        // is sent.
        boolean multipart = false;
        for (Object value : params.values()) {
            if (value instanceof File) multipart = true;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped, and all others are sent as their String.valueOf text,
                // so 5 becomes "5".
                if (entry.getValue() != null) form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // Files are sent as generic binary data under their own file name.
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
            } else if (value != null) {
                body.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return body.build();
    }

    private static <T> void deliver(final SimpleHttpCallBack<T> callBack, final boolean success, final String message, final T entity) {
        // OkHttp runs its callbacks on a background thread; posting to the main looper lets
        // callback code touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBackEntity(success, message, entity);
            }
        });
    }
}
