/*
 * Blends two ARGB colors channel by channel with a linear fraction, giving a color between a start
 * and an end color.
 */
package com.bravivio.android.base.utils;

import android.graphics.Color;

public class SelfColorUtils {
    /**
     * 获取颜色基于两色间的另一个颜色
     *
     * @param fraction   百分比 ， 1~0.0
     */
    public static int getColor(float fraction, int startColor, int endColor) {
        fraction = Math.min(fraction, 1f);
        int startA = Color.alpha(startColor);
        int startR = Color.red(startColor);
        int startG = Color.green(startColor);
        int startB = Color.blue(startColor);
        int endA = Color.alpha(endColor);
        int endR = Color.red(endColor);
        int endG = Color.green(endColor);
        int endB = Color.blue(endColor);
        // Each channel is start + fraction × (end − start), truncated by the int cast: with
        // fraction 0.5, alpha going from 0 to 255 gives 127.
        return Color.argb((int) (startA + fraction * (endA - startA)),
                (int) (startR + fraction * (endR - startR)),
                (int) (startG + fraction * (endG - startG)),
                (int) (startB + fraction * (endB - startB)));
    }
}
