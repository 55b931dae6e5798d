package com.bravivio.android.base.extend.content;

import android.text.method.LinkMovementMethod;

/**
 * 使TextView中的ClickableSpan可点击
 */
public class TouchableMovementMethod extends LinkMovementMethod {

    private static TouchableMovementMethod instance;

    public static TouchableMovementMethod getInstance() {
        if (instance == null) instance = new TouchableMovementMethod();
        return instance;
    }
}
