/*
 * Drives the in-app browser screen under Robolectric. open() starts it the way the app does,
 * through AIntent.startBrowser, and builds the activity from the captured intent. The other
 * helpers reach into the wrapped WebView's shadow to feed titles, call the JavaScript bridge and
 * read loaded URLs or evaluated script. browserScreen checks title handling, edge swipes, URL
 * query flags and the no-URL case in one sequence, so each step relies on the state the step
 * before it left.
 */
package com.dramevik;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.bravivio.android.base.views.layout.BravivioTabBarLayout;
import com.dramevik.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BrowserTest {

    /**
     * Before building the activity, this checks that the intent sent by AIntent.startBrowser
     * resolves to BrowserActivity in the manifest, so a routing change fails here rather than at a
     * later step.
     */
    static BrowserActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        AIntent.startBrowser(app, url);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
    }

    static WebView inner(BrowserActivity a) {
        // The BravivioWebView in the layout only wraps the real WebView. Shadows for loaded URLs,
        // the chrome client and JavaScript interfaces belong to the inner view returned by
        // getView().
        return (WebView) ((BravivioWebView) a.findViewById(R.id.webView)).getView();
    }

    /**
     * Calls the interface registered under the name bravivio with the callback name cb. It then
     * idles the main looper for zero time so that posted work has run before the caller asserts.
     */
    static void call(BrowserActivity a, String method, String args) {
        ((BravivioBaseJavaScript) shadowOf(inner(a)).getJavascriptInterface("bravivio")).call(method, args, "cb");
        TestServer.idle(0);
    }

    static String js(BrowserActivity a) {
        return shadowOf(inner(a)).getLastEvaluatedJavascript();
    }

    static BravivioTabBarLayout bar(BrowserActivity a) {
        return a.findViewById(R.id.bravivioTabBar);
    }

    static String title(BrowserActivity a) {
        return ((TextView) bar(a).getTitleView()).getText().toString();
    }

    /**
     * Feeds a title through the WebView's chrome client, as a loaded page would, and returns what
     * the tab bar then shows.
     */
    static String title(BrowserActivity a, String t) {
        shadowOf(inner(a)).getWebChromeClient().onReceivedTitle(inner(a), t);
        return title(a);
    }

    /**
     * Sends a touch down at x and a touch up 250 px to the right. Whether this closes the screen
     * depends on where x falls against AConfig.getSlideMaxTouchX().
     */
    static void swipe(BrowserActivity a, float x) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + 250, 110, 0));
    }

    @Test // loads URL, titles, edge swipe closes (OnPageExit), URL flags, no URL
    public void browserScreen() {
        AConfig.setWebTitle("T");
        BrowserActivity a = open("http://x/a.html");
        assertEquals("http://x/a.html", shadowOf(inner(a)).getLastLoadedUrl());
        assertEquals("T", title(a));
        int barHeight = bar(a).getHeight();
        // Pairs of received title and expected shown title. "A" shows as is, an empty title keeps
        // the previous "A", and "null" falls back to the configured web title "T".
        String[] t = {"A", "A", "", "A", "null", "T"};
        for (int i = 0; i < t.length; i += 2) assertEquals(t[i + 1], title(a, t[i]));
        // Each error-like title is replaced by the same failure message. Feeding "ok" first makes
        // every replacement start from a normal title.
        for (String e : new String[]{"404", "500", "Error", "找不到网页", "网页无法打开"}) {
            assertEquals("ok", title(a, "ok"));
            assertEquals("数据加载失败！", title(a, e));
        }
        assertEquals(View.GONE, a.findViewById(R.id.letterView).getVisibility());
        // A swipe starting 5 px beyond the edge zone must not close the screen, while one starting
        // at x=5 must. Closing first loads the OnPageExit JavaScript event into the page.
        swipe(a, AConfig.getSlideMaxTouchX() + 5);
        assertFalse(a.isFinishing());
        swipe(a, 5);
        assertTrue(a.isFinishing());
        assertEquals("javascript:onEvent('OnPageExit');", shadowOf(inner(a)).getLastLoadedUrl());
        // fullscreen=true makes the bar transparent (alpha 0) without changing its height.
        // back=false hides the navigation view, and on this page the letterView that was hidden
        // before is visible.
        a = open("http://x/chatLinkMan.html?fullscreen=true&back=false");
        assertEquals(0, ((ColorDrawable) bar(a).getBackground()).getAlpha());
        assertEquals(View.GONE, bar(a).getNavigationView().getVisibility());
        assertEquals(barHeight, bar(a).getHeight());
        assertEquals(View.VISIBLE, a.findViewById(R.id.letterView).getVisibility());
        // Built without an intent, the activity has no URL and finishes itself during setup.
        assertTrue(Robolectric.buildActivity(BrowserActivity.class).setup().get().isFinishing());
    }
}
