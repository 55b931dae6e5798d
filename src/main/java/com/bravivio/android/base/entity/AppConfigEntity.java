/*
 * Singleton over the AppConfig preferences that hold the main and H5 addresses. Every access
 * fetches the store through BaseApplication.GlobalContext, so it works only after the
 * application's onCreate.
 */
package com.bravivio.android.base.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravivio.android.base.BaseApplication;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用地址配置(主地址、H5根地址)，未设置时使用调用方给的默认值
 */
public class AppConfigEntity {

    private static final AppConfigEntity instance = new AppConfigEntity();

    public static AppConfigEntity getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.GlobalContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    private String get(String key, String def) {
        String value = preferences().getString(key, null);
        // Null and empty both count as unset: after setMainUrl with empty text, getMainUrl(def)
        // returns def.
        return StringUtils.isEmpty(value) ? def : value;
    }

    public String getMainUrl(String def) {
        return get("mainUrl", def);
    }

    public String getH5Url(String def) {
        return get("h5Url", def);
    }

    public void setMainUrl(String mainUrl) {
        // apply updates memory at once and disk later, so a get right afterwards already sees the
        // new value.
        preferences().edit().putString("mainUrl", mainUrl).apply();
    }

    public void setH5Url(String h5Url) {
        preferences().edit().putString("h5Url", h5Url).apply();
    }
}
