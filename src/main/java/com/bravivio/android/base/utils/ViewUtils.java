/*
 * View helpers for setting margins, running an action on a double tap, and hiding the soft
 * keyboard.
 */
package com.bravivio.android.base.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged. requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 500毫秒内点击两次执行
     */
    public static void onDbClickListener(View view, final Runnable runnable) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at -1000, so the first tap is never taken as the second of a pair, even right
            // after boot.
            private long lastClick = -1000;

            @Override
            public void onClick(View v) {
                // Uses uptimeMillis, which is not moved by wall-clock changes.
                long now = SystemClock.uptimeMillis();
                if (now - lastClick < 500) {
                    // The reset makes a third quick tap start a new pair instead of firing again.
                    // For example, taps at 0, 300 and 600 ms run the action once.
                    lastClick = -1000;
                    runnable.run();
                } else {
                    lastClick = now;
                }
            }
        });
    }

    public static void closeKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
