/*
 * Robolectric tests of the push handling. Broadcasts shaped like push intents are sent to the
 * app's receiver, and the effects are read back: EventBus posts, the notification counter, started
 * activities and result broadcasts. The alias test counts result broadcasts over time to observe
 * when a failed alias call is redone.
 */
package com.bravivio.base;

import android.app.Application;
import android.content.Intent;

import com.bravivio.android.base.BaseApplication;
import com.bravivio.base.push.PHConfig;
import com.bravivio.base.push.receiver.JPushTagAliasUtils;
import com.dramevik.TestApp;
import com.dramevik.activity.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import static com.dramevik.TestServer.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushTest {
    /**
     * Every object posted on the default EventBus while this test is registered lands here in
     * order.
     */
    Application app = RuntimeEnvironment.getApplication();
    List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object e) {
        events.add(e);
    }

    @Before
    public void on() {
        // The push listener is static, so a listener left by another test is cleared first.
        PHConfig.setOnPushListener(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void off() {
        EventBus.getDefault().unregister(this);
    }

    void push(String action, String extra) {
        // The category is the app's package and every push carries message id "1". idle(0) lets
        // the receiver run before the caller checks.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle(0);
    }

    // listener first, custom message -> EventBus, notification -> count, opened -> launcher
    @Test
    public void receiver() {
        int count = BaseApplication.notifyCount;
        // A listener returning true takes the notification over, so the counter must stay the
        // same.
        PHConfig.setOnPushListener((c, i) -> true);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        assertEquals(count, BaseApplication.notifyCount);
        // Returning false lets the default handling count it, which adds exactly 1.
        PHConfig.setOnPushListener((c, i) -> false);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        assertEquals(count + 1, BaseApplication.notifyCount);
        // An unknown action is posted as its bare string. The chat action is posted as an Intent
        // that carries the action and data as extras.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"action\":\"X\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"action\":\"ACTION_CHAT_MESSAGE\",\"data\":\"d\"}");
        assertEquals("X", events.get(0));
        Intent chat = (Intent) events.get(1);
        assertEquals("ACTION_CHAT_MESSAGE d", chat.getStringExtra("EXTRA_DO_ACTION") + " " + chat.getStringExtra("EXTRA_DATA"));
        // Opening a notification starts the welcome screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts every result broadcast sent since the app started, not only new ones, so callers
     * compare counts before and after.
     */
    int answers() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (JPushMessage.ACTION.equals(i.getAction())) n++;
        return n;
    }

    // alias result via PushMessageReceiver; 6002 redone after 10 s, 6003 not; getAllTags callback
    @Test
    public void aliasAndTags() {
        JPushTagAliasUtils utils = JPushTagAliasUtils.getInstance(app);
        utils.setAlias("User7");
        idle(0);
        // The logged success message shows that the alias result went through the receiver.
        assertTrue(ShadowLog.getLogsForTag("STAG").stream().anyMatch(l -> l.msg.startsWith("setAlias操作成功！")));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the alias result. Copies of it are re-sent below with an error
        // code added.
        Intent answer = sent.get(sent.size() - 1);
        int n = answers();
        // Code 6003: after 10001 ms only the re-sent copy itself has been added, so no retry
        // happened.
        app.sendBroadcast(new Intent(answer).putExtra("errorCode", 6003));
        idle(10001);
        assertEquals(n + 1, answers());
        // Code 6002: after 9000 ms only the copy has been added (n + 2). One more 1001 ms, just
        // past 10 s in total, brings the retry (n + 3).
        app.sendBroadcast(new Intent(answer).putExtra("errorCode", 6002));
        idle(9000);
        assertEquals(n + 2, answers());
        idle(1001);
        assertEquals(n + 3, answers());
        sent = shadowOf(app).getBroadcastIntents();
        // The retry repeats the same alias under a new sequence number.
        assertEquals("User7", sent.get(sent.size() - 1).getStringExtra("alias"));
        assertNotEquals(answer.getIntExtra("sequence", 0), sent.get(sent.size() - 1).getIntExtra("sequence", 0));
        Set<String> got = new HashSet<>();
        utils.setTags("a", "b");
        // The callback receives the tags set just before it, as a set.
        utils.getAllTags(new JPushTagAliasUtils.TagAlisCallBack() {
            @Override
            public void onReturnAllTags(Set<String> tags) {
                got.addAll(tags);
            }
        });
        idle(0);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), got);
    }
}
