/*
 * Robolectric tests of the link-opening helper and the image URL helpers. Each URL goes through
 * openUrl, and the test reads which activity it started, with what extras, or what toast appeared.
 * The thumbnail checks compare exact URL strings.
 */
package com.dramevik;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.utils.DensityUtils;
import com.dramevik.activity.BrowserActivity;
import com.dramevik.server.ServerRequest;
import com.dramevik.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.bravivio.android.base.activity.BravivioBrowserActivity.EXTRA_URL;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppUtilsTest {

    /**
     * The title is "T" plus the URL, so each case can be told apart. Returns null when nothing was
     * started.
     */
    static Intent open(Context c, String url) {
        AppUtils.openUrl(c, url, "T" + url);
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    @Test // links -> browser with title, other schemes -> system, paths -> H5 root
    public void openUrl() {
        // An https link opens the browser, whose title is the one passed in.
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, open(getApplication(), "https://x/a.html")).setup().get();
        assertEquals("Thttps://x/a.html", BrowserTest.title(a));
        // An http link and a file link both go to the browser with the URL unchanged.
        for (String url : new String[]{"http://x/b", "file:///c.html"}) assertEquals(url, open(a, url).getStringExtra(EXTRA_URL));
        // Any other scheme is handed to the system as a view intent.
        Intent view = open(a, "wx://c");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("wx://c", view.getDataString());
        // With activity checking on, an intent no app handles fails. No activity is started and a
        // toast appears instead.
        shadowOf(getApplication()).checkActivities(true);
        assertNull(open(a, "nobody://c"));
        assertEquals("没有可以打开此链接的应用！", ShadowToast.getTextOfLatestToast());
        shadowOf(getApplication()).checkActivities(false);
        // A bare path is resolved under the H5 root, and the title is also stored in the config.
        assertEquals(ServerRequest.getHtmlRoot() + "n.html?i=1", open(a, "n.html?i=1").getStringExtra(EXTRA_URL));
        assertEquals("Tn.html?i=1", AConfig.getWebTitle());
    }

    @Test // thumbnail URLs; no image URL -> gray logo
    public void thumbUrl() {
        // Width and height 0 fall back to 100dp on each side.
        int d = DensityUtils.dip2px(100);
        // The "@s" suffix is dropped. An existing query makes the parameter join with "&".
        assertEquals("b.jpg?x=1&x-oss-process=image/resize,w_200,h_150/format,jpg/format,png", AppUtils.getThumbUrl("b.jpg?x=1@s", 200, 150));
        assertEquals("a.jpg?x-oss-process=image/resize,w_" + d + ",h_" + d + "/format,jpg/format,png", AppUtils.getThumbUrl("a.jpg", 0, 0));
        // Video URLs get a snapshot parameter instead of a resize.
        assertEquals("v.mp4?x-oss-process=video/snapshot,t_3000,f_jpg,w_" + d + ",m_fast,ar_auto", AppUtils.getThumbUrl("v.mp4"));
        ImageView iv = new ImageView(getApplication());
        // An empty URL shows the gray logo rather than loading.
        AppUtils.displayImage(iv, "");
        assertEquals(R.mipmap.logo_gray, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }
}
