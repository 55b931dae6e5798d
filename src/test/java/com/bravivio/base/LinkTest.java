/*
 * Robolectric tests of the payment, share and sign-in bridge methods called from a page in the
 * browser activity. A local test server started once per class gives canned responses and records
 * requests, which answer, last and form then set up and read back. Each call goes through the
 * page's JavaScript object and waits for the callback script the web view evaluates next. The
 * static flags on PayTask and AuthTask pick the SDK outcome.
 */
package com.bravivio.base;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.bravivio.base.link.server.LinkWebJavaScript;
import com.dramevik.*;
import com.dramevik.activity.BrowserActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static com.dramevik.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LinkTest {
    BravivioWebView web;
    BravivioBaseJavaScript js;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; every test shares it.
        start();
    }

    @Before
    public void open() {
        // Opens the app's browser on a page and keeps its web view, whose script object gets the
        // bridge class below as its method target.
        web = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra(BravivioBrowserActivity.EXTRA_URL, "http://127.0.0.1:9/p.html")).setup().get().findViewById(R.id.webView);
        js = web.getBravivioBaseJavaScript();
        js.setTargetClass(LinkWebJavaScript.class);
        // Static flags persist across tests, so each test starts from unpaid and not authorised.
        PayTask.paid = false;
        AuthTask.authCode = null;
    }

    /**
     * Calls a bridge method with callback "cb" and waits until the web view evaluates a new
     * script. The check compares references, so a new string with the same text also counts.
     * Returns that script.
     */
    String call(String method, String args) {
        String before = page();
        js.call(method, args, "cb");
        waitFor(() -> page() != before);
        return page();
    }

    String page() {
        return shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
    }

    // amount check, order request, Alipay unpaid / paid, WeChat pay without WeChat
    @Test
    public void pay() {
        // Canned responses for both pay endpoints are set before any call, giving order ids 5 and
        // 6.
        answer("mobile/pay/aliPay", true, "", "{\"url\":\"o=1\",\"order\":{\"id\":5}}");
        answer("mobile/pay/wxPay", true, "", "{\"wx\":{\"appid\":\"a\"},\"order\":{\"id\":6}}");
        // An amount of "0" is refused locally: an alert appears and no pay request reaches the
        // server.
        js.call("aliPay", "[\"P\",\"T\",\"0\",\"d\"]", "cb");
        idle(0);
        assertEquals("请输入金额！", ((TextView) getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(last("mobile/pay/aliPay"));
        // The unpaid result still returns the server's order.
        assertEquals("cb(false,{\"id\":5})", call("aliPay", "[\"P\",\"T\",\"12.345\",\"d\"]"));
        Map<String, String> f = form(last("mobile/pay/aliPay"));
        // The amount 12.345 is sent rounded to two decimals as 12.35, next to the other three
        // arguments, which pass through unchanged.
        assertEquals("P T 12.35 d", f.get("orderPrefix") + " " + f.get("orderTitle") + " " + f.get("orderMoney") + " " + f.get("orderData"));
        // With the flag set, the same flow reports true.
        PayTask.paid = true;
        assertEquals("cb(true,{\"id\":5})", call("aliPay", "[\"P\",\"T\",\"1\",\"d\"]"));
        // The WeChat path reports false with its own order.
        assertEquals("cb(false,{\"id\":6})", call("wxPay", "[\"P\",\"T\",\"1\",\"d\"]"));
    }

    // QQ / Qzone share (QQ absent) answers true with the link; the share step closes the progress
    @Test
    public void share() {
        // Both share scenes are expected to answer true with the shared link. The image URL points
        // at the app's main URL.
        for (String scene : new String[]{"3", "4"}) {
            assertEquals("cb(true,\"http://s/u\")", call("shareUrl", "[\"t\",\"" + TestApp.mainUrl + "i.png\",\"http://s/u\",\"" + scene + "\",\"c\"]"));
            // The progress dialog shown for the share must close once the share step ends.
            Dialog progress = getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertFalse(progress.isShowing());
        }
    }

    // WeChat absent, Alipay not authorised / authorised, user from the server by auth code
    @Test
    public void signIn() {
        // Each failure is reported as false with a message.
        assertEquals("cb(false,\"未安装微信\")", call("wxAuthorCode", null));
        assertEquals("cb(false,\"支付宝授权失败\")", call("aliAuthorCode", null));
        AuthTask.authCode = "C1";
        assertEquals("cb(true,\"C1\")", call("aliAuthorCode", null));
        // The login request must carry the code the Alipay step returned.
        answer("mobile/user/aliLogin", true, "", "{\"userId\":3}");
        assertEquals("cb(true,{\"userId\":3})", call("aliAuthor", null));
        assertEquals("C1", form(last("mobile/user/aliLogin")).get("authCode"));
    }
}
