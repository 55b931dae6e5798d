/*
 * Runs WeChat and Alipay authorisation and, for login, trades the returned code with the server
 * for a user entity. WeChat authorisation answers through the app: wxAuthor parks its listener in
 * LConfig.wxLoginListener, and BravivioWXEntryActivity later delivers the code to it. Alipay
 * authorisation blocks, so aliAuthor runs it on a new thread, pulls out auth_code and posts the
 * outcome to the main thread. wxLogin and aliLogin wrap these, posting the code to their login URL
 * and passing the entity or the server's message to the caller.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.link.entity.AliUserEntity;
import com.bravivio.base.link.entity.WXUserEntity;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.server.LRequestHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信、支付宝授权登录
 */
public class BravivioLoginUtils {
    // 微信授权: the code comes back through BravivioWXEntryActivity
    public static void wxAuthor(OnBravivioLoginListener<String> listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Built from the current time, so each request sends a different state.
        req.state = "bravivio_" + System.currentTimeMillis();
        // Stored before sendReq so the entry activity can find it; one static slot means a newer
        // login request replaces a waiting one.
        LConfig.wxLoginListener = listener;
        if (!LConfig.mWxApi.sendReq(req)) {
            // Cleared before failing, so a late answer from WeChat cannot reach this listener as
            // well.
            LConfig.wxLoginListener = null;
            listener.onLoginFail("未安装微信");
        }
    }

    // 微信登录: authorisation, then the server exchanges the code for the user
    public static void wxLogin(final OnBravivioLoginListener<WXUserEntity> listener) {
        wxAuthor(new OnBravivioLoginListener<String>() {
            @Override
            public void onLoginSuccess(String code) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", code);
                OKHttpUtils.getInstance().post(LRequestHelper.wxLoginUrl(), map, new SimpleHttpCallBack<WXUserEntity>() {
                    @Override
                    public void onCallBackEntity(boolean success, String message, WXUserEntity entity) {
                        // On failure the server's message is passed on unchanged.
                        super.onCallBackEntity(success, message, entity);
                        if (success) listener.onLoginSuccess(entity);
                        else listener.onLoginFail(message);
                    }
                });
            }

            @Override
            public void onLoginFail(String message) {
                // Authorisation failures, such as WeChat not being installed, reach the caller
                // without any server request.
                listener.onLoginFail(message);
            }
        });
    }

    // 支付宝授权 off the main thread; "9000" with an auth_code succeeds
    public static void aliAuthor(final Activity activity, final OnBravivioLoginListener<String> listener) {
        final String authInfo = "app_id=YOUR_ALI_APP_ID&pid=YOUR_ALI_PID&scope=kuaijie&target_id=" + System.currentTimeMillis();
        // AuthTask blocks, so it runs off the main thread; every call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                String code = null;
                // Only resultStatus "9000" with a non-null result is parsed; any other answer
                // leaves code null and ends in the failure callback.
                if ("9000".equals(result.get("resultStatus")) && result.get("result") != null) {
                    // result is an &-separated list: "success=true&auth_code=abc" gives "abc"
                    // after the 10-character prefix, and if several auth_code pairs appear the
                    // last one wins.
                    for (String pair : result.get("result").split("&")) {
                        if (pair.startsWith("auth_code=")) code = pair.substring(10);
                    }
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final String authCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty auth_code counts as failure too.
                        if (authCode != null && !authCode.isEmpty()) listener.onLoginSuccess(authCode);
                        else listener.onLoginFail("支付宝授权失败");
                    }
                });
            }
        }).start();
    }

    // 支付宝登录: authorisation, then the server exchanges the auth code for the user
    public static void aliLogin(Activity activity, final OnBravivioLoginListener<AliUserEntity> listener) {
        aliAuthor(activity, new OnBravivioLoginListener<String>() {
            @Override
            public void onLoginSuccess(String authCode) {
                Map<String, Object> map = new HashMap<>();
                // The server gets this code under "authCode", where the WeChat login sends "code".
                map.put("authCode", authCode);
                OKHttpUtils.getInstance().post(LRequestHelper.aliLoginUrl(), map, new SimpleHttpCallBack<AliUserEntity>() {
                    @Override
                    public void onCallBackEntity(boolean success, String message, AliUserEntity entity) {
                        super.onCallBackEntity(success, message, entity);
                        if (success) listener.onLoginSuccess(entity);
                        else listener.onLoginFail(message);
                    }
                });
            }

            @Override
            public void onLoginFail(String message) {
                listener.onLoginFail(message);
            }
        });
    }
}
