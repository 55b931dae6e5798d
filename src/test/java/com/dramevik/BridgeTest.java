/*
 * Robolectric tests of the page bridge in the app's browser activity. Each test opens a page with
 * the BrowserTest helpers, calls bridge methods by name with JSON argument arrays, and checks
 * either the views the call changed or the callback script the web view evaluated. A logged-in
 * user is set statically for the answer calls and cleared again at the end.
 */
package com.dramevik;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.utils.SelfClassUtils;
import com.dramevik.activity.BrowserActivity;
import com.dramevik.entity.UserEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dramevik.BrowserTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BridgeTest {

    /**
     * Holds the last String posted on EventBus. It is filled only while the test is registered
     * around the logout.
     */
    String event;

    @Subscribe
    public void onEvent(String e) {
        event = e;
    }

    @Test // bar controls set by the page
    public void pageSetsBarControls() {
        BrowserActivity a = open("http://x/a.html");
        TextView tv = a.findViewById(R.id.tvRightButton), badge = a.findViewById(R.id.tvMessageNumber);
        View menu = (View) a.findViewById(R.id.imgRightMenu).getParent(), tab = a.findViewById(R.id.segmentTab);
        // The third argument is the badge number: "3" shows it. "0" hides it, and the image menu
        // is also hidden while a text button is set.
        call(a, "setRightButton", "[\"Go\",\"send\",\"3\"]");
        assertEquals("Go 3 0", tv.getText() + " " + badge.getText() + " " + badge.getVisibility());
        call(a, "setRightButton", "[\"Go\",\"send\",\"0\"]");
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        // A value ending in "@image" switches the button to the image menu.
        call(a, "setRightButton", "[\"img/add.png@image\",\"add\"]");
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A single tab name hides the segment bar; a comma list of two shows it.
        call(a, "setTabButton", "[\"a\",\"tab\"]");
        assertEquals(View.GONE, tab.getVisibility());
        call(a, "setTabButton", "[\"a,b\",\"tab\"]");
        assertEquals(View.VISIBLE, tab.getVisibility());
    }

    @Test // answers, unknown method, page events, logout
    public void answersAndEvents() {
        UserEntity u = new UserEntity();
        u.setUserId(7);
        // The user is static, so it is set before the page opens and cleared at the end.
        YDApplication.setUser(u);
        BrowserActivity a = open("http://x/a.html");
        call(a, "getUserId", null);
        assertEquals("cb(true,7)", js(a));
        // The final parameters carry the current user id.
        call(a, "getFinalParams", "[]");
        assertEquals("cb(true,{\"userId\":7})", js(a));
        // An unknown method name still answers the callback, with false first.
        call(a, "nope", "[]");
        assertTrue(js(a).startsWith("cb(false,"));
        // An event posted to all pages reaches this page's onEvent after idle(0).
        BravivioBaseJavaScript.postWebViewEvent("Refresh");
        TestServer.idle(0);
        assertEquals("onEvent('Refresh')", js(a));
        // Registered only around the logout, so the captured string comes from the logout alone.
        EventBus.getDefault().register(this);
        call(a, "logout", "[]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle(0);
        EventBus.getDefault().unregister(this);
        YDApplication.setUser(null);
        assertEquals("Logout", event);
        // StringBuilder(int) with 5 gives capacity 5, which shows that the Integer matched the int
        // constructor.
        assertEquals(5, SelfClassUtils.newInstance(StringBuilder.class, 5).capacity()); // boxed argument, int parameter
    }
}
