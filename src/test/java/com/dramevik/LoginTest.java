/*
 * Tests the login screen against TestServer. Each test starts with no stored user, an empty
 * request log and a fresh LoginActivity. tap() presses login and waits for either a new toast or a
 * new non-progress dialog and returns its text, so one helper reads form checks, network errors
 * and server messages alike. login walks the form from empty to success. configAndLinks toggles
 * the debuggable flag to reach the config screen, saves new base URLs, and checks that links and
 * requests follow them.
 */
package com.dramevik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravivio.android.base.activity.BravivioAppConfigActivity;
import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.entity.AppConfigEntity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.dramevik.activity.BrowserActivity;
import com.dramevik.activity.LoginActivity;
import com.dramevik.activity.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.bravivio.android.base.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginTest {

    /**
     * The login activity under test, rebuilt before each test by open().
     */
    Activity a;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void open() {
        // Every test starts logged out and with an empty request log, so request counts and last()
        // see only this test's requests.
        YDApplication.setUser(null);
        TestServer.requests.clear();
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void type(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    String tap() {
        // The latest dialog and the toast count are kept from before the tap, so only something
        // shown by this tap counts as the answer.
        Dialog last = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.tvLogin).performClick();
        // Waits for either a new toast or a new message dialog. message() ignores a progress
        // dialog shown while the request runs.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts || message(last) != null);
        // If both a toast and a dialog appeared, the toast text is returned.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : message(last);
    }

    static String message(Dialog last) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while there is no new dialog or the latest one is a ProgressDialog, and
        // tap() reads null as not finished yet.
        return d == last || d instanceof ProgressDialog ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    // checks before the request, unreadable answer, server's refusal, success
    @Test
    public void login() {
        // Each of these checks fires before any request is sent: the terms checkbox first, then
        // the phone, then the password.
        assertEquals("请您先阅读并同意《用户协议及隐私政策》！", tap());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("请输入手机号码！", tap());
        type(R.id.etPhone, "13800000000");
        assertEquals("请输入登录密码！", tap());
        type(R.id.etPassword, "123456");
        TestServer.answerRaw("mobile/user/login", "<html>");
        // A non-JSON body with status 200 is reported as a response error that carries the status
        // code. At this point exactly one login request has been sent.
        assertEquals("服务器响应异常(200)", tap());
        assertEquals(1, TestServer.requests.stream().filter(r -> r.getPath().endsWith("user/login")).count());
        TestServer.answer("mobile/user/login", false, "密码错误", null);
        assertEquals("密码错误", tap());
        TestServer.answer("mobile/user/login", true, "", "{\"userId\":5,\"userName\":\"张三\"}");
        assertEquals("登录成功！", tap());
        Map<String, String> form = TestServer.form(TestServer.last("mobile/user/login"));
        assertEquals("13800000000", form.get("loginName"));
        // The password field is posted as this fixed string, not as the typed 123456.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", form.get("loginPwd"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(5, YDApplication.getLoginUser().getUserId());
        // A successful login saves the user, including under UserInfo in memoryDataInfo, starts
        // MainActivity and finishes the login screen.
        assertTrue(BaseAppUtils.memoryDataInfo.getString("UserInfo", "").contains("张三"));
        assertTrue(a.isFinishing());
    }

    // jobs 2, 3: double tap opens config only when debuggable; saved URLs serve links and requests
    @Test
    public void configAndLinks() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // With the debuggable flag cleared, two taps on the title bar start nothing.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        a.findViewById(R.id.bravivioTabBar).performClick();
        a.findViewById(R.id.bravivioTabBar).performClick();
        assertNull(next());
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        a.findViewById(R.id.bravivioTabBar).performClick();
        a.findViewById(R.id.bravivioTabBar).performClick();
        // With the flag set, the same double tap starts the config screen, which first shows the
        // main URL that TestApp stored.
        Activity config = Robolectric.buildActivity(BravivioAppConfigActivity.class, next()).setup().get();
        assertEquals(TestApp.mainUrl, ((TextView) config.findViewById(android_base_etMainUrl)).getText().toString());
        ((TextView) config.findViewById(android_base_etMainUrl)).setText("http://127.0.0.1:9/");
        ((TextView) config.findViewById(android_base_etH5Url)).setText("http://h5.test/");
        // Saving finishes the config screen, and ServerRequest returns the new URLs at once.
        config.findViewById(android_base_btnSave).performClick();
        assertTrue(config.isFinishing());
        assertEquals("http://127.0.0.1:9/", ServerRequest.getMainUrl());
        assertEquals("http://h5.test/", ServerRequest.getHtmlRoot());
        TextView tvInfo = a.findViewById(R.id.tvInfo);
        // The two clickable spans in the info text and the reset-password button each start a
        // browser. The loop reads the three intents back latest first, so the reset page comes
        // first, and each URL is rooted at the saved H5 address.
        ClickableSpan[] spans = ((Spanned) tvInfo.getText()).getSpans(0, tvInfo.length(), ClickableSpan.class);
        spans[0].onClick(tvInfo);
        spans[1].onClick(tvInfo);
        a.findViewById(R.id.tvResetPwd).performClick();
        for (String page : new String[]{"loginPwd.html", "protocolPrivacy.html", "protocolUser.html"}) {
            Intent intent = next();
            assertEquals(BrowserActivity.class.getName(), a.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            assertEquals("http://h5.test/" + page, intent.getStringExtra(BravivioBrowserActivity.EXTRA_URL));
        }
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        type(R.id.etPhone, "1");
        type(R.id.etPassword, "1");
        // The saved main URL no longer points at TestServer, so the login request fails with the
        // generic network message.
        assertEquals("网络请求失败，请稍后重试！", tap());
        AppConfigEntity.getInstance().setMainUrl("");
        // Clearing the saved main URL is how the built-in fallback is reached.
        assertTrue(ServerRequest.getMainUrl().startsWith("https://")); // default address
    }
}
