/*
 * Shared single instance that paints an activity's status bar with the colorPrimary resolved from
 * that activity's theme.
 */
package com.bravivio.android.base;

import android.app.Activity;

import com.bravivio.android.base.utils.BaseAppUtils;

/**
 * 主题：状态栏使用主题色
 */
public class ATheme {

    private static final ATheme instance = new ATheme();

    public static ATheme getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        activity.getWindow().setStatusBarColor(BaseAppUtils.getColorPrimary(activity));
    }
}
