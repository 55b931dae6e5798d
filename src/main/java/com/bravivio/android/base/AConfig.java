/*
 * Process-wide static settings with plain setters and getters and no defaults beyond Java's, so
 * the strings start null and slideMaxTouchX starts at 0; BravivioBaseSlidingActivity reads
 * slideMaxTouchX on every touch-down.
 */
package com.bravivio.android.base;

/**
 * 全局配置
 */
public class AConfig {

    private static String requestPermissionsTipHtml;
    /**
     * With the default 0, only a touch-down at x 0 or less can begin a swipe-to-close.
     */
    private static int slideMaxTouchX;
    private static String webTitle;

    public static void setRequestPermissionsTipHtml(String requestPermissionsTipHtml) {
        AConfig.requestPermissionsTipHtml = requestPermissionsTipHtml;
    }

    public static String getRequestPermissionsTipHtml() {
        return requestPermissionsTipHtml;
    }

    /**
     * 侧滑关闭时，从左边缘起可开始滑动的最大宽度(px)
     */
    public static void setSlideMaxTouchX(int slideMaxTouchX) {
        AConfig.slideMaxTouchX = slideMaxTouchX;
    }

    public static int getSlideMaxTouchX() {
        return slideMaxTouchX;
    }

    public static void setWebTitle(String webTitle) {
        AConfig.webTitle = webTitle;
    }

    public static String getWebTitle() {
        return webTitle;
    }
}
