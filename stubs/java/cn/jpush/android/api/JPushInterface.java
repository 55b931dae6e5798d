// Stand-in for JPush's JPushInterface (JPush's Android client is served by no registry here): no
// push server; alias and tags are kept on the device, each request answered by a JPushMessage
// broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    // Error codes: alias invalid, tag invalid (neither is retried by the app)
    private static final int ERROR_ALIAS = 6003, ERROR_TAG = 6005;
    private static final String VALID = "[\\p{L}\\p{N}_\\-@#]{1,40}";

    // Registers the device: an id made once and kept, announced by broadcast
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registrationId", id).apply();
        }
        // The library's registration id is issued by the JPush server; here it is a random UUID
        // with its dashes removed, kept in the JPushLocal preferences and broadcast again on every
        // init call.
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) for (String tag : tags) if (tag != null && tag.matches(VALID)) valid.add(tag);
        return valid;
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, "tag", new JPushMessage(sequence, 0, null, tags(context)));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, tags, new HashSet<String>(), true);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, tags, tags(context), true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, tags, tags(context), false);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, sequence, Collections.<String>emptySet(), new HashSet<String>(), true);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        boolean ok = alias != null && alias.matches(VALID);
        if (ok) prefs(context).edit().putString("alias", alias).apply();
        answer(context, "alias", new JPushMessage(sequence, ok ? 0 : ERROR_ALIAS, alias, null));
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = prefs(context).getString("alias", null);
        prefs(context).edit().remove("alias").apply();
        answer(context, "alias", new JPushMessage(sequence, 0, alias, null));
    }

    private static void saveTags(Context context, int sequence, Set<String> tags, Set<String> base, boolean add) {
        int code = valid(tags) ? 0 : ERROR_TAG;
        if (code == 0) {
            if (add) base.addAll(tags); else base.removeAll(tags);
            prefs(context).edit().putStringSet("tags", base).apply();
        }
        answer(context, "tag", new JPushMessage(sequence, code, null, tags));
    }

    private static boolean valid(Set<String> tags) {
        return tags != null && filterValidTags(tags).size() == tags.size();
    }

    private static Set<String> tags(Context context) {
        return new LinkedHashSet<>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("JPushLocal", Context.MODE_PRIVATE);
    }

    private static void answer(Context context, String kind, JPushMessage message) {
        context.sendBroadcast(message.toIntent(context, kind));
    }
}
