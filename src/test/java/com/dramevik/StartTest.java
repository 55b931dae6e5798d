/*
 * Tests the welcome screen's routing, with storage permissions granted and the user cleared before
 * each test. welcome() builds the screen and accepts the first-run tip if it is showing; next()
 * waits for a started activity and returns its class name. firstRun checks the tip's refusal path
 * and the timed move to login. storedUser checks that a saved user is refreshed from the server
 * before main opens, what every request carries, and that a refused refresh logs the user out.
 */
package com.dramevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.BaseEntity;
import com.dramevik.activity.LoginActivity;
import com.dramevik.activity.MainActivity;
import com.dramevik.activity.WelcomeActivity;
import com.dramevik.entity.UserEntity;
import com.dramevik.server.ServerRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static com.bravivio.android.base.R.id.android_base_btnCancel;
import static com.bravivio.android.base.R.id.android_base_btnOk;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        YDApplication.setUser(null);
    }

    static Activity welcome() {
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The isShowing check skips a dialog left over from an earlier run, so the OK button is
        // clicked only on a tip shown by this build.
        if (tip != null && tip.isShowing()) tip.findViewById(android_base_btnOk).performClick();
        return w;
    }

    static String next(Activity a) {
        // Waits until something has been started, peeking so that the intent stays queued for the
        // get that follows.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // first run tip (cancel -> "关闭APP" exits; agree -> go on), no user -> login after 1.5 s
    @Test
    public void firstRun() {
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cancel on the tip opens a second dialog whose negative button reads 关闭APP. Pressing that
        // button and running posted work finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(android_base_btnCancel).performClick();
        Button close = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("关闭APP", close.getText().toString());
        close.performClick();
        TestServer.idle(0);
        assertTrue(w.isFinishing());
        w = welcome();
        // 1400 ms after agreeing nothing has started yet. 200 ms more passes the 1.5 s delay, and
        // login opens.
        TestServer.idle(1400);
        assertNull(shadowOf(w).peekNextStartedActivity());
        TestServer.idle(200);
        assertEquals(LoginActivity.class.getName(), next(w));
        // A later welcome screen shows no new dialog, because the tip has already been accepted.
        int shown = ShadowDialog.getShownDialogs().size();
        welcome();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // stored user refreshed -> main; request params and token; refused refresh -> login, logged out
    @Test
    public void storedUser() {
        // Only an id is stored. The refresh answer replaces it with user 8 and a new name, and
        // that user then drives later requests.
        UserEntity user = new UserEntity();
        user.setUserId(7);
        YDApplication.setUser(user);
        TestServer.answer("mobile/user/info", true, "", "{\"userId\":8,\"userName\":\"新名\"}");
        assertEquals(MainActivity.class.getName(), next(welcome()));
        assertEquals("新名", YDApplication.getLoginUser().getUserName());
        RecordedRequest info = TestServer.last("mobile/user/info");
        // Clearing the log makes last() return the unread request sent below rather than one from
        // startup.
        TestServer.requests.clear();
        ServerRequest.showUnread(new SimpleHttpCallBack<BaseEntity>());
        TestServer.waitFor(() -> TestServer.last("mobile/notice/unread") != null);
        RecordedRequest unread = TestServer.last("mobile/notice/unread");
        Map<String, String> form = TestServer.form(unread);
        // The request form carries mobile and model fields and the current user's id.
        assertEquals("true", form.get("mobile"));
        assertEquals("android", form.get("model"));
        assertEquals("8", form.get("userId"));
        assertFalse(unread.getHeader("token").isEmpty());
        // The token header is present and differs between the info request and the unread request.
        assertNotEquals(info.getHeader("token"), unread.getHeader("token"));
        // The version check URL is the main URL followed by the version path and the package name.
        assertEquals(TestApp.mainUrl + "appshare/version?pkg=com.dramevik", BaseRequest.checkVersionUrl);
        TestServer.answer("mobile/user/info", false, "无效", null);
        // A refused refresh sends the user to login and removes both the in-memory user and the
        // stored UserInfo.
        assertEquals(LoginActivity.class.getName(), next(welcome()));
        assertNull(YDApplication.getLoginUser());
        assertNull(BaseAppUtils.memoryDataInfo.getString("UserInfo", null));
    }
}
