/*
 * Builds the login and payment endpoint URLs by appending a fixed path to AppConfigEntity's main
 * URL, which is read again on every call.
 */
package com.bravivio.base.link.server;

import com.bravivio.android.base.entity.AppConfigEntity;

/**
 * 登录、支付接口地址
 */
public class LRequestHelper {

    private static String url(String path) {
        return AppConfigEntity.getInstance().getMainUrl("") + path;
    }

    public static String aliPayUrl() {
        return url("mobile/pay/aliPay");
    }

    public static String wxPayUrl() {
        return url("mobile/pay/wxPay");
    }

    public static String wxLoginUrl() {
        return url("mobile/user/wxLogin");
    }

    public static String aliLoginUrl() {
        return url("mobile/user/aliLogin");
    }
}
