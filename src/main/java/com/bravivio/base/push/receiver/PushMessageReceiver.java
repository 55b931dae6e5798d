/*
 * Forwards JPush's tag and alias operation results, as received, to the JPushTagAliasUtils
 * instance that getInstance returns for the same context, fetched anew on each callback.
 */
package com.bravivio.base.push.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Hands JPush's tag / alias results to JPushTagAliasUtils.
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAliasUtils.getInstance(context).onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAliasUtils.getInstance(context).onAliasOperatorResult(context, jPushMessage);
    }
}
