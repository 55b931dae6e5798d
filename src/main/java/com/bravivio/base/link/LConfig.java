/*
 * Holds the app ids, the shared WeChat and QQ SDK handles, and the listeners of WeChat requests
 * still waiting for their answer. The static block creates and registers the handles the first
 * time the class is used, from BaseApplication.GlobalContext, so that context has to be set before
 * any login, pay or entry-activity code touches LConfig.
 */
package com.bravivio.base.link;

import android.content.Context;

import com.bravivio.android.base.BaseApplication;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 第三方登录、支付、分享配置
 */
public class LConfig {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static IWXAPI mWxApi;
    public static Tencent mTencent;

    // Requests waiting for WeChat's answer in BravivioWXEntryActivity
    public static OnBravivioPayListener wxPayListener;
    /**
     * Each one is read and cleared in BravivioWXEntryActivity.onResp, so it gets at most one
     * answer from there.
     */
    public static OnBravivioLoginListener<String> wxLoginListener;

    // Set on first use, from the application context
    static {
        Context context = BaseApplication.GlobalContext;
        mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
    }
}
