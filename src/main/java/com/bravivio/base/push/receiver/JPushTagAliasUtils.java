/*
 * Wraps JPush tag and alias calls behind one lazily created instance. Each call takes a fresh
 * number from the static sequence counter, passes it to JPushInterface and records the operation
 * name under it. The result methods use that record to find which operation a returned
 * JPushMessage belongs to. Failures whose error code is in redoError are retried after
 * redoDuration by replaying the operation with the tags or alias carried in the message. Other
 * failures and all successes are only logged, except that a successful getAllTags hands its tags
 * to the stored TagAlisCallBack.
 */
package com.bravivio.base.push.receiver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 极光操作工具类
 * Tags:分组
 * Alias：别名
 */
public class JPushTagAliasUtils {
    /**
     * The counter is incremented before every call, so the first operation uses 2, and it is
     * shared by all operations.
     */
    private static int sequence = 1;  //序列
    private static String code = "BravivioPushUtils";  //TAG

    private Context context;
    private static JPushTagAliasUtils pushTagAliasUtils;

    /**
     * The Handler is created without a Looper argument, so it binds to the thread that builds the
     * instance, and delayed retries run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Only getAllTags stores a callback here, keyed by the same sequence number as in actionMap.
     */
    private Map<Integer, TagAlisCallBack> tagAlisCallBackMap = new HashMap<>();
    private Map<Integer, String> actionMap = new HashMap<>();

    //需要重试的极光错误代码
    private int[] redoError = new int[]{6000, 6002, 6014, 6021, 6022};

    /**
     * The value is in milliseconds, so the retry log prints redoDuration / 1000, which is 10.
     */
    private int redoDuration = 10000; //极光操作失败10秒后重新操作
    /**
     * Holds the pending retry for each failed sequence, so a second failure report for that
     * sequence replaces the retry instead of adding another.
     */
    private Map<Integer, Runnable> redoRunMap = new HashMap<>();

    /**
     * Only the first caller's context is kept. Later calls return the same instance and ignore the
     * context they pass.
     */
    public static JPushTagAliasUtils getInstance(Context context) {
        if (pushTagAliasUtils == null) {
            pushTagAliasUtils = new JPushTagAliasUtils();
            pushTagAliasUtils.context = context;
        }
        return pushTagAliasUtils;
    }

    private Set<String> asSet(String... strings) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set, strings);
        return set;
    }

    public void getAllTags(TagAlisCallBack tagAlisCallBack) {
        sequence++;
        JPushInterface.getAllTags(context, sequence);
        actionMap.put(sequence, "getAllTags");
        tagAlisCallBackMap.put(sequence, tagAlisCallBack);
    }

    public void setTags(String... tagList) {
        setTags(asSet(tagList));
    }

    public void setTags(List<String> tagList) {
        // The list is copied to an array and then to a set, so duplicate tags collapse into one.
        setTags(asSet(tagList.toArray(new String[]{})));
    }

    public void setTags(Set<String> tagSet) {
        // filterValidTags runs before sending, so the set JPush receives may be smaller than the
        // one passed in.
        Set<String> newSet = JPushInterface.filterValidTags(tagSet);
        sequence++;
        JPushInterface.setTags(context, sequence, newSet);
        actionMap.put(sequence, "setTags");
    }

    public void addTags(String... tagList) {
        addTags(asSet(tagList));
    }

    public void addTags(Set tagSet) {
        Set<String> newSet = JPushInterface.filterValidTags(tagSet);
        sequence++;
        JPushInterface.addTags(context, sequence, newSet);
        actionMap.put(sequence, "addTags");
    }

    public void removeTags(String... tagList) {
        removeTags(asSet(tagList));
    }

    public JPushTagAliasUtils removeTags(Set tagSet) {
        Set<String> newSet = JPushInterface.filterValidTags(tagSet);
        sequence++;
        JPushInterface.deleteTags(context, sequence, newSet);
        actionMap.put(sequence, "removeTags");
        return this;
    }

    public JPushTagAliasUtils clearTags() {
        sequence++;
        JPushInterface.cleanTags(context, sequence);
        actionMap.put(sequence, "clearTags");
        return this;
    }


    public JPushTagAliasUtils setAlias(String alias) {
        sequence++;
        JPushInterface.setAlias(context, sequence, alias);
        actionMap.put(sequence, "setAlias");
        return this;
    }

    public JPushTagAliasUtils removeAlias() {
        sequence++;
        JPushInterface.deleteAlias(context, sequence);
        actionMap.put(sequence, "removeAlias");
        return this;
    }

    /**
     * 判断是否需要重试相关操作
     *
     * @param jPushMessage
     * @return
     */
    private boolean checkRedo(final JPushMessage jPushMessage) {
        if (ArrayUtils.contains(redoError, jPushMessage.getErrorCode())) {
            Log.d("STAG", "极光操作需要重试" + actionMap.get(jPushMessage.getSequence()) + "，将在" + redoDuration / 1000 + "秒后重试，请稍后！" + jPushMessage.toString());
            if (redoRunMap.containsKey(jPushMessage.getSequence())) {
                handler.removeCallbacks(redoRunMap.get(jPushMessage.getSequence()));
            }
            // The retry does not reuse the failed sequence. Each replayed call increments sequence
            // and records itself under the new number, so a further failure is tracked and retried
            // separately.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String action = actionMap.get(jPushMessage.getSequence());
                    Log.d("STAG", "开始极光重试操作：" + action);
                    // Tags and alias come from the failed JPushMessage, not from the original
                    // arguments. getAllTags reuses the callback stored under the failed sequence.
                    switch (action) {
                        case "getAllTags":
                            getAllTags(tagAlisCallBackMap.get(jPushMessage.getSequence()));
                            break;
                        case "setTags":
                            setTags(jPushMessage.getTags());
                            break;
                        case "addTags":
                            addTags(jPushMessage.getTags());
                            break;
                        case "removeTags":
                            removeTags(jPushMessage.getTags());
                            break;
                        case "clearTags":
                            clearTags();
                            break;
                        case "setAlias":
                            setAlias(jPushMessage.getAlias());
                            break;
                        case "removeAlias":
                            removeAlias();
                            break;
                    }
                }
            };
            handler.postDelayed(runnable, redoDuration);
            redoRunMap.put(jPushMessage.getSequence(), runnable);
            return true;
        }
        return false;
    }

    void onTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        String action = actionMap.get(jPushMessage.getSequence());
        // A sequence this instance never recorded has no action name, so its result is ignored.
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            // Only getAllTags has a callback, so only it passes data back to the caller; other
            // successes are just logged.
            if (action.equals("getAllTags")) {
                tagAlisCallBackMap.get(jPushMessage.getSequence()).onReturnAllTags(jPushMessage.getTags());
            }
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            // checkRedo returns true when it has scheduled a retry, and in that case the failure
            // is not logged as final.
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }
        }
    }

    void onAliasOperatorResult(final Context context, final JPushMessage jPushMessage) {
        String action = actionMap.get(jPushMessage.getSequence());
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }

        }
    }

    /**
     * Uses the same lookup, logging and retry handling as the alias result method.
     */
    void onCheckTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        String action = actionMap.get(jPushMessage.getSequence());
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Log.d("STAG", action + "操作成功！" + jPushMessage.toString());
        } else {
            if (!checkRedo(jPushMessage)) {
                Log.d("STAG", action + "操作失败！" + jPushMessage.toString());
            }
        }
    }

    /**
     * Callers override onReturnAllTags to receive the tag set. The default does nothing, so a
     * subclass need not override it.
     */
    public static abstract class TagAlisCallBack {
        public void onReturnAllTags(Set<String> tags) {

        }

    }

}
