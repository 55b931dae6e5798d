/*
 * Starts the library's screens and shows alerts or progress on the activity ExitApplication
 * reports as topmost. All navigation goes through start, so callers may pass any Context. The do*
 * helpers act on that top screen and do nothing when there is no suitable one.
 */
package com.bravivio.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravivio.android.base.activity.BravivioAppConfigActivity;
import com.bravivio.android.base.activity.BravivioBaseActivity;
import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ExitApplication;

/**
 * 常用跳转及对当前页面的提示
 */
public class AIntent {

    private static final String ACTION_BROWSER = "com.bravivio.android.base.action.BROWSER";

    /**
     * 打开浏览器页面(由清单中声明该action的Activity处理)
     */
    public static void startBrowser(Context context, String url, Bundle... extras) {
        Intent intent = new Intent(ACTION_BROWSER);
        // Restricting the implicit intent to this package means only an activity of this app that
        // declares the action can open it; if none declares it, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        intent.putExtra(BravivioBrowserActivity.EXTRA_URL, url);
        // Bundles are merged in order, so a later one overwrites earlier keys, EXTRA_URL included.
        for (Bundle extra : extras) intent.putExtras(extra);
        start(context, intent);
    }

    public static void startAppConfig(Context context) {
        start(context, new Intent(context, BravivioAppConfigActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context such as the application can only start an activity in a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 作用于当前最上层页面(BravivioBaseActivity及其子类BravivioBaseSlidingActivity)
     */
    public static void doAlert(String msg) {
        Activity activity = ExitApplication.getTopActivity();
        if (activity instanceof BravivioBaseActivity) {
            ((BravivioBaseActivity) activity).alert(msg);
        } else if (activity != null) {
            // Activities outside the base class still get a plain dialog; with no top activity the
            // message is dropped.
            DialogUtils.alert(activity, "系统提醒", msg);
        }
    }

    public static void doShowProgress(String msg) {
        Activity activity = ExitApplication.getTopActivity();
        // Other activity types have no progress dialog, so this and doHideProgress do nothing for
        // them.
        if (activity instanceof BravivioBaseActivity) {
            ((BravivioBaseActivity) activity).showProgress(msg);
        }
    }

    public static void doHideProgress() {
        Activity activity = ExitApplication.getTopActivity();
        if (activity instanceof BravivioBaseActivity) {
            ((BravivioBaseActivity) activity).hideProgress();
        }
    }
}
