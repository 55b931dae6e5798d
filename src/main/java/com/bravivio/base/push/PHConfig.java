/*
 * Starts JPush with the application and keeps one global OnPushListener. Setting a listener
 * replaces the previous one, and passing null clears it.
 */
package com.bravivio.base.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送配置
 */
public class PHConfig {

    private static OnPushListener onPushListener;

    public static void initConfig(Application application) {
        JPushInterface.init(application);
    }

    public static void setOnPushListener(OnPushListener listener) {
        onPushListener = listener;
    }

    public static OnPushListener getOnPushListener() {
        return onPushListener;
    }

    /**
     * Sees every push broadcast first; true consumes it.
     */
    public interface OnPushListener {
        boolean onPush(Context context, Intent intent);
    }
}
