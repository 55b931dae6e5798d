/*
 * Singleton front for boolean flags in the preferences store that BaseApplication opens; before
 * that onCreate, memoryDataInfo is null. apply updates memory at once and disk later, so
 * getBoolean sees a new value immediately.
 */
package com.bravivio.android.base;

import com.bravivio.android.base.utils.BaseAppUtils;

/**
 * 本地标记记录
 */
public class ARecord {

    private static final ARecord instance = new ARecord();

    public static ARecord get() {
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return BaseAppUtils.memoryDataInfo.getBoolean(key, def);
    }

    public void setAttr(String key, boolean value) {
        BaseAppUtils.memoryDataInfo.edit().putBoolean(key, value).apply();
    }
}
