/*
 * Builds and immediately shows AppCompat dialogs with fixed button labels; the context has to be
 * one that can host a dialog, such as an activity.
 */
package com.bravivio.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 对话框
 */
public class DialogUtils {

    public static void alert(Context context, String title, String msg) {
        alert(context, title, msg, null);
    }

    /**
     * A null listener makes the button just close the dialog.
     */
    public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", listener).show();
    }

    /**
     * Cancel has no listener and only closes; the caller's listener runs only on confirm.
     */
    public static void confirm(Activity activity, String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }
}
