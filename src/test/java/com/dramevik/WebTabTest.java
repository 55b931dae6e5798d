/*
 * Checks how the main screen's web tabs load and reload, using main, ctl, tab() and open() from
 * MainTestBase. The fragment at index 2 shows screenHome.html right after open(), and clicking tab
 * 4 shows personal.html. The test reaches the pull-to-refresh listener by reflection and fires it.
 * Without an H5 URL, a refresh only runs onEvent('Refresh') in the page. Once an H5 URL is set, a
 * refresh, a LoginSuccess event and a pause/stop/start/resume cycle each reload the page with a t
 * query parameter.
 */
package com.dramevik;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravivio.android.base.entity.AppConfigEntity;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.dramevik.fragment.MainBrowserFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebTabTest extends MainTestBase {

    @Test // web tabs load their URL; pull to refresh, LoginSuccess and return reload
    public void webTabs() throws Exception {
        // The pages come from the APK's assets; every expected URL starts with this root.
        String root = "file:///android_asset/pages/";
        open();
        // Fragment index 2 has already loaded its page after open(), with no tab click needed.
        BravivioWebView screen = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.webView);
        assertEquals(root + "screenHome.html", screen.getUrl());
        tab(4).performClick();
        MainBrowserFragment self = (MainBrowserFragment) main.getSupportFragmentManager().getFragments().get(4);
        BravivioWebView web = self.getView().findViewById(R.id.webView);
        assertEquals(root + "personal.html", web.getUrl());
        // SwipeRefreshLayout exposes no getter for its listener, so the private mListener field is
        // read to get the listener the fragment set.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) f.get(self.getView().findViewById(R.id.refreshLayout));
        refresh.onRefresh();
        TestServer.idle(10);
        // getView() gives the underlying WebView, whose shadow records the last script. The
        // refresh is sent to the page as an event and the URL stays as it was.
        assertEquals("onEvent('Refresh')", shadowOf((WebView) web.getView()).getLastEvaluatedJavascript());
        assertEquals(root + "personal.html", web.getUrl());
        // With an H5 URL set, the same refresh reloads the page instead, adding a t query
        // parameter.
        AppConfigEntity.getInstance().setH5Url("http://127.0.0.1:9/h5/");
        refresh.onRefresh();
        assertTrue(web.getUrl().startsWith(root + "personal.html?t="));
        // The page is first moved to about:blank, so the next check proves a fresh load rather
        // than the old URL.
        web.loadUrl("about:blank");
        // The event is the plain string "LoginSuccess", posted on the default EventBus.
        EventBus.getDefault().post("LoginSuccess");
        assertTrue(web.getUrl().startsWith(root + "personal.html?t="));
        web.loadUrl("about:blank");
        // The activity is driven to the background and back; the return to the foreground reloads
        // the page.
        ctl.pause().stop().start().resume();
        assertTrue(web.getUrl().startsWith(root + "personal.html?t="));
    }
}
