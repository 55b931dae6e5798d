/*
 * Base for main-screen tests. The server starts once per class, each test logs in user 1 and sets
 * default version and menu answers, open() builds MainActivity and waits for its first unread
 * request, and close() tears the activity down after the test. The static helpers read the view
 * tree as text, so a test can compare a whole screen as one string.
 */
package com.dramevik;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.dramevik.activity.MainActivity;
import com.dramevik.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class MainTestBase {
    /**
     * Kept so close() can take the activity through pause, stop and destroy. It stays null when a
     * test never opens the activity.
     */
    ActivityController<MainActivity> ctl;
    MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() {
        YDApplication.setUser(JSON.parseObject("{userId:1,userName:'张伟'}", UserEntity.class));
        // These are defaults that a test may overwrite before open(). Answers persist across
        // tests, because TestServer.answers is cleared only in start().
        TestServer.answer("appshare/version", true, "", "{versionCode:18}");
        TestServer.answer("mobile/system/listMenu", true, "", "[]");
    }

    @After
    public void close() {
        if (ctl != null) ctl.pause().stop().destroy();
    }

    MainActivity open() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        // The unread request is taken as the sign that startup loading has begun. waitFor gives up
        // after its 10 s limit, and open() returns either way.
        TestServer.waitFor(() -> TestServer.last("mobile/notice/unread") != null);
        return main;
    }

    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is no longer showing; otherwise
        // it returns the text of its message view.
        return d == null || !d.isShowing() ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    <T> T frag(Class<T> c) {
        // Returns the first attached fragment of the given class, or null if there is none.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    String text(int id) {
        View v = main.findViewById(id);
        return v == null ? "" : texts(v);
    }

    View tab(int i) {
        // The first child of the bottom tab layout holds the tabs in order.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pageBottomTabLayout)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Collects the text of every visible TextView under v, depth first, each followed by a bar
     * (|). A hidden view drops its whole subtree. For example, a group showing "7" and "消息" gives
     * "7|消息|".
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Binds a fresh holder for position i instead of reading the laid-out children, so rows
        // that are off screen can be checked too.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Depth-first search for the first RecyclerView at or under v; returns null if there is none.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    String opened() {
        return shadowOf(main).getNextStartedActivity().getStringExtra(BravivioBrowserActivity.EXTRA_URL);
    }
}
