package com.bravivio.android.base.server;

/**
 * 基础请求地址
 */
public class BaseRequest {

    /**
     * 版本检测地址
     */
    public static String checkVersionUrl;
}
