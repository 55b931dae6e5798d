package com.bravivio.android.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地标记记录
 */
public class ARecord {

    private static final ARecord instance = new ARecord();

    public static ARecord get() {
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.GlobalContext.getSharedPreferences("ARecord", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public void setAttr(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
