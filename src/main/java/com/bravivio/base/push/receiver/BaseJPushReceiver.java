/*
 * Handles JPush broadcasts. A listener registered in PHConfig may claim each intent first;
 * otherwise the intent's action decides whether to log it, cache and forward a custom message,
 * raise the launcher badge count, or open the app. Custom messages are parsed in checkExtras and
 * posted on the default EventBus, either as an Intent for chat messages or as the bare action
 * string.
 */
package com.bravivio.base.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.BaseApplication;
import com.bravivio.base.push.PHConfig;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class BaseJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * The map is static, so it keeps each custom message's extra JSON, keyed by message id, across
     * receiver instances. A repeated id replaces the earlier entry.
     */
    protected static Map<String, String> extras = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        // A listener that returns true consumes the intent and skips all handling below. A
        // listener that returns false, or no listener at all, lets the intent fall through.
        if (PHConfig.getOnPushListener() != null) {
            boolean dispatch = PHConfig.getOnPushListener().onPush(context, intent);
            if (dispatch) {
                return;
            }
        }

        Bundle bundle = intent.getExtras();
        switch (intent.getAction()) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                Log.d(TAG, "[JPushReceiver] 接收到推送下来自定义的通知");
                // The extra defaults to an empty string when absent, and checkExtras then does
                // nothing with it.
                extras.put(bundle.getString(JPushInterface.EXTRA_MSG_ID), bundle.getString(JPushInterface.EXTRA_EXTRA, ""));

                String notifyExtra = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
                checkExtras(notifyExtra);
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // The count is kept in BaseApplication and only grows here: each received
                // notification adds one, and the launcher badge is set to the new total.
                BaseApplication.notifyCount++;
                ShortcutBadger.applyCount(context, BaseApplication.notifyCount);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context such as a receiver's.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
                break;
            case JPushInterface.ACTION_RICHPUSH_CALLBACK:
                Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                break;
            case JPushInterface.ACTION_CONNECTION_CHANGE:
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
                break;
            default:
                Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
                break;
        }
    }

    private void checkExtras(String value) {
        Log.d(TAG, "[JPushReceiver] 自定义的消息：" + value);
        // An empty or null value does nothing beyond this log line.
        if (StringUtils.isNotEmpty(value))
            try {
                // The payload must be JSON with string "action" and "data" fields. Bad JSON, a
                // missing action or non-string values raise an exception, which the catch below
                // only logs.
                Map<String, Object> temp = JSON.parseObject(value, Map.class);
                String action = (String) temp.get("action");
                String data = (String) temp.get("data");
                // Chat messages are posted as an Intent carrying the action, the data and the
                // whole raw payload. Every other action is posted as its string alone.
                if (action.equals("ACTION_CHAT_MESSAGE")) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION", action);
                    intent.putExtra("EXTRA_DATA", data);
                    intent.putExtra("EXTRA_DO_MAP_DATA", value);
                    EventBus.getDefault().post(intent);
                } else {
                    EventBus.getDefault().post(action);
                }
            } catch (Exception e) {
                Log.e("STAG", "扩展消息转换失败：" + e.getLocalizedMessage());
            }
    }
}
