// Stand-in for JPush's JPushMessage (JPush's Android client is served by no registry here):
// the answer to one tag / alias request, carried as a broadcast to JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
    }

    public JPushMessage(Intent intent) {
        this(intent.getIntExtra("sequence", 0), intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias"),
                intent.hasExtra("tags") ? new LinkedHashSet<>(intent.getStringArrayListExtra("tags")) : null);
    }

    // The broadcast of this answer; kind "alias" or "tag"
    Intent toIntent(Context context, String kind) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("kind", kind).putExtra("sequence", sequence).putExtra("errorCode", errorCode).putExtra("alias", alias);
        if (tags != null) intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        return intent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "JPushMessage{seq=" + sequence + ", code=" + errorCode + ", alias=" + alias + ", tags=" + tags + "}";
    }
}
