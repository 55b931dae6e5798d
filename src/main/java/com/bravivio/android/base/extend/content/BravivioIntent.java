/*
 * Small builder: getActivity sets an explicit intent for a target screen, and startActivity
 * launches it from the stored activity.
 */
package com.bravivio.android.base.extend.content;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class BravivioIntent {

    private final Activity activity;
    private Intent intent;

    private BravivioIntent(Activity activity) {
        this.activity = activity;
    }

    public static BravivioIntent newInstance(Activity activity) {
        return new BravivioIntent(activity);
    }

    public BravivioIntent getActivity(Class<? extends Activity> clazz) {
        intent = new Intent(activity, clazz);
        return this;
    }

    public void startActivity() {
        // intent is null until getActivity has run; each getActivity call replaces the previous
        // target.
        activity.startActivity(intent);
    }
}
