/*
 * Reads a field's text for form validation, showing a toast and returning null when the text is
 * blank.
 */
package com.bravivio.android.base.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 输入校验
 */
public class EditUtils {

    /**
     * @return 输入框文本；为空时提示msg并返回null
     */
    public static String checkNull(TextView field, String msg, Context context) {
        String text = field.getText().toString();
        // Whitespace-only input counts as blank, but the untrimmed text is returned, so " a "
        // comes back as " a ".
        if (text.trim().isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return null;
        }
        return text;
    }
}
