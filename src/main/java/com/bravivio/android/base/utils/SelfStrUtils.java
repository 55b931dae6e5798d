/*
 * String helpers: a default for null or empty text, and date formatting handed on to
 * SelfDateTimeUtils.
 */
package com.bravivio.android.base.utils;

import org.apache.commons.lang3.StringUtils;

public class SelfStrUtils {

    public static String defaultValue(String value, String def) {
        // Whitespace-only text is kept rather than replaced.
        return StringUtils.isEmpty(value) ? def : value;
    }

    public static String formatDateMinute(String dateTime) {
        return SelfDateTimeUtils.formatDateMinute(dateTime);
    }
}
