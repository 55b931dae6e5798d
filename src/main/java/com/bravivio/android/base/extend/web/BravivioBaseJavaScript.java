/*
 * Reflection-driven bridge between page scripts and native code. call moves to the main thread,
 * where invoke picks a public method by name and argument count on getAction(): either this object
 * or the instance created by setTargetClass, which is given this object's web view and UI
 * listener. Answers and broadcast events both leave as script strings through runJavaScript, and a
 * static weak set of bridged web views lets postWebViewEvent reach every live page.
 */
package com.bravivio.android.base.extend.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.utils.SelfClassUtils;
import com.bravivio.android.base.views.control.BravivioWebView;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 网页与APP的桥：页面调用 window.bravivio.call(method, argsJsonArray, callbackName)，
 * 在主线程执行目标类中名为 method、参数为 (WebResponse, String...) 的公开方法，
 * 结果经 WebResponse.callBack 回到页面的 callbackName(success, data)。
 */
public class BravivioBaseJavaScript {

    // Web views that have a bridge, for postWebViewEvent
    private static final Set<BravivioWebView> webViews = Collections.newSetFromMap(new WeakHashMap<BravivioWebView, Boolean>());

    /**
     * Set by the constructor; setTargetClass copies it into the target instance.
     */
    protected BravivioWebView webView;
    /**
     * Null means this object handles page calls itself.
     */
    private BravivioBaseJavaScript action;
    private WebResponse webResponse;
    private OnWebViewUIListener onWebViewUIListener;

    public BravivioBaseJavaScript() {
    }

    /**
     * Registers the view for postWebViewEvent; the weak set does not keep the view alive.
     */
    public BravivioBaseJavaScript(BravivioWebView webView) {
        this.webView = webView;
        webViews.add(webView);
    }

    /**
     * 页面调用入口
     *
     * @param method       方法名
     * @param args         字符串参数的JSON数组，可为空
     * @param callBackName 页面回调函数名，可为空
     */
    @JavascriptInterface
    public void call(final String method, final String args, final String callBackName) {
        // JavascriptInterface methods run on a WebView background thread, so the work moves to the
        // UI thread before any view is touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invoke(method, args, callBackName);
            }
        });
    }

    private void invoke(String method, String args, String callBackName) {
        BravivioBaseJavaScript target = getAction();
        // A new response for each call ties the answer to this web view and callback name.
        WebResponse response = new WebResponse(webView, callBackName);
        try {
            // Example: args ["Save","onSave"] give two params, so only a method taking WebResponse
            // plus two Strings matches; three strings select the four-parameter setRightButton
            // instead. Empty args match methods taking only WebResponse, and non-array JSON throws
            // into the catch.
            List<String> params = StringUtils.isEmpty(args) ? new ArrayList<String>() : JSON.parseArray(args, String.class);
            // getMethods lists public methods, inherited ones included, so subclass overrides are
            // found; parameter types must be exactly WebResponse followed by Strings.
            for (Method m : target.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                boolean match = m.getName().equals(method) && types.length == params.size() + 1 && types[0] == WebResponse.class;
                for (int i = 1; match && i < types.length; i++) {
                    match = types[i] == String.class;
                }
                if (match) {
                    List<Object> values = new ArrayList<>();
                    values.add(response);
                    values.addAll(params);
                    // Only the first match runs; the method answers through response if it wants
                    // to.
                    m.invoke(target, values.toArray());
                    return;
                }
            }
            // Reached only when no method matched both name and argument count.
            response.callBack(false, "方法不存在：" + method);
        } catch (Exception e) {
            // A bad argument list or a failing method answers the page instead of crashing
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            cause.printStackTrace();
            // String.valueOf turns a null message into the text null, so the page still receives a
            // string.
            response.callBack(false, String.valueOf(cause.getMessage()));
        }
    }

    /**
     * 由目标类的实例执行页面调用
     */
    public void setTargetClass(Class<? extends BravivioBaseJavaScript> clazz) {
        // A null result clears action, so calls fall back to this instance; the listener is copied
        // as it is now, and setOnWebViewUIListener keeps it in step later.
        action = SelfClassUtils.newInstance(clazz);
        if (action != null) {
            action.webView = webView;
            action.onWebViewUIListener = onWebViewUIListener;
        }
    }

    public BravivioBaseJavaScript getAction() {
        return action == null ? this : action;
    }

    public BravivioWebView getWebView() {
        return webView;
    }

    public WebResponse getWebResponse() {
        return webResponse;
    }

    public void setWebResponse(WebResponse webResponse) {
        this.webResponse = webResponse;
    }

    public OnWebViewUIListener getOnWebViewUIListener() {
        return onWebViewUIListener;
    }

    public void setOnWebViewUIListener(OnWebViewUIListener onWebViewUIListener) {
        this.onWebViewUIListener = onWebViewUIListener;
        if (action != null) action.onWebViewUIListener = onWebViewUIListener;
    }

    /**
     * 通知所有网页：onEvent('name')
     */
    public static void postWebViewEvent(String name) {
        // Works on a snapshot, since the weak set can change while looping as views are collected
        // or new bridges are added.
        for (BravivioWebView view : new ArrayList<>(webViews)) {
            runJavaScript(view, "onEvent('" + name + "')");
        }
    }

    private static void runJavaScript(final BravivioWebView view, final String js) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // WebView calls belong on the UI thread, hence the post; the script's result is
                // ignored.
                view.evaluateJavascript(js, null);
            }
        });
    }

    // 页面可调用的方法，子类实现
    public void setTabButton(WebResponse response, String tabLabels, String clickFunction) {
    }

    /**
     * The two overloads differ by one String; invoke chooses between them by how many args the
     * page sent.
     */
    public void setRightButton(WebResponse response, String buttonTitle, String clickFunction) {
    }

    public void setRightButton(WebResponse response, String buttonTitle, String clickFunction, String messageNumber) {
    }

    public void setRightMenu(WebResponse response, String imgUrl, String texts, String images, String clickFunction) {
    }

    public void setSearch(WebResponse response, String hint, String clickFunction) {
    }

    public void getFinalParams(WebResponse response) {
    }

    public void logout(WebResponse response) {
    }

    public void checkVersion(WebResponse response) {
    }

    /**
     * 页面调用的回答
     */
    public static class WebResponse {
        private final BravivioWebView webView;
        private final String callBackName;

        /**
         * Private, so responses are created only inside the bridge, one per page call.
         */
        private WebResponse(BravivioWebView webView, String callBackName) {
            this.webView = webView;
            this.callBackName = callBackName;
        }

        /**
         * 执行页面的 callBackName(success, data)，data 为JSON值
         */
        public void callBack(boolean success, Object data) {
            // Without a web view or a callback name the answer is dropped. Example: callBack(true,
            // "ok") with callback cb runs cb(true,"ok"), and a map becomes a JSON object literal.
            if (webView != null && StringUtils.isNotEmpty(callBackName)) {
                runJavaScript(webView, callBackName + "(" + success + "," + JSON.toJSONString(data) + ")");
            }
        }
    }

    /**
     * 网页控制标题栏
     */
    public interface OnWebViewUIListener {
        void setTabButton(String tabLabels, String clickFunction);

        void setRightButton(String buttonTitle, String clickFunction, String messageNumber);

        void setRightMenu(String imgUrl, String texts, String images, String clickFunction);

        void setSearch(String hint, String clickFunction);

        String getSearchValue();
    }
}
