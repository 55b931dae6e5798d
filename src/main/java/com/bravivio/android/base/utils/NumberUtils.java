/*
 * Parses text into int or double values, optionally rounded, falling back to 0.
 */
package com.bravivio.android.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字转换，非数字返回0
 */
public class NumberUtils {

    /**
     * Casting truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int formatToInt(String value) {
        return (int) formatToDouble(value);
    }

    public static double formatToDouble(String value) {
        try {
            // Null, blank and non-numeric text all reach the catch and give 0.
            return new BigDecimal(value.trim()).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param scale 保留小数位(四舍五入)
     */
    public static double formatToDouble(String value, int scale) {
        // For example, "2.345" with scale 2 gives 2.35.
        return BigDecimal.valueOf(formatToDouble(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
