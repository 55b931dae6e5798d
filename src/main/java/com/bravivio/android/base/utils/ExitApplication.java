/*
 * Keeps a static list of open activities in the order they were added. The list is used to find
 * the newest one still running and to finish all of them to quit. Callers add and remove
 * activities themselves.
 */
package com.bravivio.android.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面栈，用于退出应用
 */
public class ExitApplication {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps each activity in the list once.
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最后打开且未关闭的页面
     */
    public static Activity getTopActivity() {
        // Walks back from the newest entry and skips any that are finishing; returns null when
        // none remain.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return null;
    }

    public static void exitApp() {
        // Loops over a copy so the list can change during finishing without disturbing the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
