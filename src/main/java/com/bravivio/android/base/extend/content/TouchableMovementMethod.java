package com.bravivio.android.base.extend.content;

import android.text.method.LinkMovementMethod;

/**
 * 使TextView中的ClickableSpan可点击(getInstance 继承自 LinkMovementMethod)
 */
public class TouchableMovementMethod extends LinkMovementMethod {
}
