/*
 * Publishes the application context and opens the BravivioMemory preferences at startup;
 * AppConfigEntity, ARecord and BaseAppUtils.memoryDataInfo depend on both.
 */
package com.bravivio.android.base;

import android.app.Application;
import android.content.Context;

import com.bravivio.android.base.utils.BaseAppUtils;

/**
 * 基础Application
 */
public class BaseApplication extends Application {

    public static Context GlobalContext;
    /**
     * 角标未读数
     */
    public static int notifyCount;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext = this;
        BaseAppUtils.memoryDataInfo = getSharedPreferences("BravivioMemory", MODE_PRIVATE);
    }
}
