/*
 * Checks main-screen behaviour beyond single tabs, on top of the logged-in user and default
 * answers set by MainTestBase. The tests cover unread counts reaching the tab badge, the home
 * counters and the message rows; the Logout and CheckVersion events posted on EventBus; and the
 * two-press back exit, timed with the main looper's clock.
 */
package com.dramevik;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.bravivio.base.push.receiver.JPushTagAliasUtils;
import com.dramevik.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends MainTestBase {

    @Test // jobs 4, 7: five tabs; unread counts reach tab badge, home counters and message items
    public void unreadReachesTabs() {
        // Notice2 carries the unread count and the latest content for notice type 2, and these
        // appear on the item tagged Notice2. Its timestamp is shown without the T separator and
        // without seconds.
        TestServer.answer("mobile/notice/unread", true, "", "{WaitCnt:3,DoneCnt:5,Total:7,Notice2:{unread:2,noticeContent:'请假',noticeDateTime:'2024-05-06T07:08:09'}}");
        open();
        TestServer.waitFor(() -> text(R.id.tvWait).equals("3|"));
        // The bottom bar holds five tabs, and the message tab shows Total as its badge.
        assertEquals(5, ((ViewGroup) tab(0).getParent()).getChildCount());
        assertEquals("首页|", texts(tab(0)));
        assertEquals("我的|", texts(tab(4)));
        assertEquals("7|消息|", texts(tab(1)));
        assertEquals("5|", text(R.id.tvDone));
        View notice = main.getWindow().getDecorView().findViewWithTag("Notice2");
        assertEquals("2|调班申请|2024-05-06 07:08|请假|", texts(notice));
        notice.findViewById(R.id.llMsgItem).performClick();
        assertTrue(opened().endsWith("messageCenter.html?noticeType=2&userId=1"));
    }

    @Test // Logout event clears the user and the alias, closes all, opens login
    public void logout() throws Exception {
        // Setting the static field to null makes open() create a new instance. That instance
        // writes the alias User1 for user 1 into the JPushLocal preferences.
        Field f = JPushTagAliasUtils.class.getDeclaredField("pushTagAliasUtils");
        f.setAccessible(true);
        f.set(null, null); // the singleton keeps an earlier test's context
        open();
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("JPushLocal", 0);
        assertEquals("User1", push.getString("alias", null));
        // The plain string Logout, posted as an event, has cleared the user and the alias by the
        // time the next line runs, with no idling in between.
        EventBus.getDefault().post("Logout");
        assertNull(YDApplication.getLoginUser());
        assertNull(push.getString("alias", null));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // newer version offered on start; manual check says when there is none
    public void checkVersion() {
        // versionCode 19 is above the 18 answered by default, so the update dialog shows the
        // version name and info. Answering 18 makes the manual check report that there is no newer
        // version.
        TestServer.answer("appshare/version", true, "", "{versionCode:19,versionName:'1.7',info:'修复'}");
        open();
        TestServer.waitFor(() -> dialog() != null);
        assertEquals("最新版本：1.7\n修复", dialog());
        ShadowDialog.getLatestDialog().dismiss();
        TestServer.answer("appshare/version", true, "", "{versionCode:18}");
        EventBus.getDefault().post("CheckVersion");
        TestServer.waitFor(() -> dialog() != null);
        assertEquals("当前已是最新版本！", dialog());
    }

    @Test // back twice within 0.8 s exits, not after 0.8 s
    public void backTwiceExits() {
        open();
        main.onBackPressed();
        // 900 ms after the first press the window has passed, so this press only starts a new
        // window. 500 ms later a third press falls inside it and finishes the screen.
        TestServer.idle(900);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        TestServer.idle(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
