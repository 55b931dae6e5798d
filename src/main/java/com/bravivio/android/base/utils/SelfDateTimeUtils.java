/*
 * Trims date-time text to minute precision for display, returning the input unchanged when it
 * cannot be read.
 */
package com.bravivio.android.base.utils;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SelfDateTimeUtils {

    /**
     * "2024-05-06 07:08:09" / "2024-05-06T07:08:09" -> "2024-05-06 07:08"；无法解析时原样返回
     */
    public static String formatDateMinute(String dateTime) {
        // Null and empty input give an empty string, not the input itself.
        if (StringUtils.isEmpty(dateTime)) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // Replacing T lets ISO-style input match the space pattern. parse stops after the
            // minutes, so trailing seconds are ignored.
            return format.format(format.parse(dateTime.replace('T', ' ')));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
