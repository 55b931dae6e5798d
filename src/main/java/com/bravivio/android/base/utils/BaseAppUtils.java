/*
 * Static helpers that read the app's own package data through PackageManager and its theme, plus
 * the preferences handle that BaseApplication opens. Lookups of the own package fall back to an
 * empty result when the package can't be found.
 */
package com.bravivio.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息
 */
public class BaseAppUtils {

    /**
     * 本地存储(BaseApplication中初始化)
     */
    public static SharedPreferences memoryDataInfo;

    public static boolean isApkDebuggable(Context context) {
        // Bitwise test of FLAG_DEBUGGABLE in the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Drawable getAppIcon(Activity activity) {
        return activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo());
    }

    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns empty text instead of null when the package lookup fails.
            return "";
        }
    }

    /**
     * 清单中申请的危险权限
     */
    public static String[] getMustPermissions(Activity activity) {
        List<String> list = new ArrayList<>();
        PackageManager manager = activity.getPackageManager();
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest asks for
            // none.
            String[] permissions = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    // Permission names the system doesn't know are skipped instead of failing the
                    // whole list.
                    try {
                        // Masking with PROTECTION_MASK_BASE drops the flag bits so only the base
                        // level is compared; for example CAMERA is kept and INTERNET, a normal
                        // permission, is not.
                        if ((manager.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return list.toArray(new String[0]);
    }

    public static int getColorPrimary(Context context) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows a color reference to its final value, so data holds the color
        // itself.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }
}
