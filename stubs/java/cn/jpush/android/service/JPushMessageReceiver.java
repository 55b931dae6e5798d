// Stand-in for JPush's JPushMessageReceiver (JPush's Android client is served by no registry here):
// reads the tag / alias answers JPushInterface broadcasts and dispatches them by kind.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushMessage.ACTION.equals(intent.getAction())) return;
        JPushMessage message = new JPushMessage(intent);
        if ("alias".equals(intent.getStringExtra("kind"))) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
