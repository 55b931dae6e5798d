/*
 * Runs the app's start flow under Robolectric against a backend at a configurable URL and prints
 * each screen's visible texts. The run passes welcome → login → main screen, then walks the main
 * screen's parts. Each step rebuilds the next activity from the intent the previous one started.
 * The clock advances in fixed steps and loops wait until network data fills the lists, so the
 * order of steps matters.
 */
package com.dramevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramevik.activity.LoginActivity;
import com.dramevik.activity.MainActivity;
import com.dramevik.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start run: WelcomeActivity with YDApplication under Robolectric, against the backend
 * stand-in at $APP_MAIN_URL (stubs/server), printing each screen it reaches. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppStart {

    @BeforeClass
    public static void point() {
        // Read once before the run; without the variable a local default is used.
        String url = System.getenv("APP_MAIN_URL");
        TestApp.mainUrl = url != null ? url : "http://127.0.0.1:8090/";
    }

    @Test
    public void start() {
        // Granted first so no permission request interrupts the welcome screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        say("== 启动页 " + welcome.getClass().getSimpleName());
        Dialog tip = ShadowDialog.getLatestDialog();
        // A tip dialog may or may not appear. It is confirmed only when it is showing, so the flow
        // continues either way.
        if (tip != null && tip.isShowing()) {
            say("权限提示弹框：同意");
            tip.findViewById(com.bravivio.android.base.R.id.android_base_btnOk).performClick();
        }
        // 1600 ms of simulated time lets the welcome screen start its next activity.
        TestServer.idle(1600);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The login screen is built from the welcome screen's intent so it gets the same extras.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        say("== 登录页 " + text(login.findViewById(R.id.tvInfo)));
        ((TextView) login.findViewById(R.id.etPhone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.etPassword)).setText("123456");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        say("登录 13800000000 / 123456");
        login.findViewById(R.id.tvLogin).performClick();
        // Login goes to the server, so the run waits for the next screen's intent to appear.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Activity main = mainScreen.get();
        say("== 主界面，登录用户 " + YDApplication.getLoginUser().getUserName());
        RecyclerView news = findRecycler(main.findViewById(R.id.recyclerView));
        // More than one item means server rows have arrived, not just a single fixed row.
        TestServer.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 1);
        // unread counts are fetched on resume: come back once the tabs are built
        mainScreen.pause().resume();
        pause();
        StringBuilder tabs = new StringBuilder();
        collect(main.findViewById(R.id.pageBottomTabLayout), tabs);
        say("底栏：" + tabs);
        say("首页：" + news.getAdapter().getItemCount() + " 行；待办 " + text(main.findViewById(R.id.tvWait)) + "，已办 " + text(main.findViewById(R.id.tvDone)));
        dump(news, "  ");
        // The first child of the banner view holds one ImageView per page. Pages whose drawable is
        // still null are counted as without an image.
        ViewGroup banners = (ViewGroup) ((ViewGroup) main.findViewById(R.id.advertView)).getChildAt(0);
        int shown = 0;
        for (int i = 0; i < banners.getChildCount(); i++) if (((android.widget.ImageView) banners.getChildAt(i)).getDrawable() != null) shown++;
        say("横幅：" + banners.getChildCount() + " 页，其中 " + shown + " 页有图片");
        say("== 消息");
        dump(main.findViewById(R.id.llMsgContainer), "  ");
        say("== 通讯录");
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        pause();
        RecyclerView contacts = findRecycler(main.findViewById(R.id.bravivioLetterView));
        TestServer.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 1);
        dump(contacts, "  ");
    }

    /**
     * Twenty rounds of 100 ms simulated time plus 50 ms real sleep, about 2 s on the clock and 1 s
     * of wall time, for work done on other threads.
     */
    static void pause() {
        for (int i = 0; i < 20; i++) {
            TestServer.idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null when the tree has
     * none.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Prints the visible texts of a screen part, one line per row. */
    static void dump(View v, String indent) {
        // A row of a list, or an entry of the message container, is printed as one line joined
        // from all its texts. A list itself prints nothing, but it is measured so that its rows
        // are laid out before the loop below walks them.
        if (v instanceof RecyclerView || v.getParent() instanceof RecyclerView || ((View) v.getParent()).getId() == R.id.llMsgContainer) {
            StringBuilder sb = new StringBuilder();
            collect(v, sb);
            if (!(v instanceof RecyclerView) && sb.length() > 0) say(indent + sb.toString().trim());
            if (v instanceof RecyclerView) v.measure(0, 0);
        }
        // The walk stops at rows and message entries so their texts are not printed a second time.
        // The parent is cast to View, so the view passed in must have a View parent.
        if (v instanceof ViewGroup && !(v.getParent() instanceof RecyclerView) && ((View) v.getParent()).getId() != R.id.llMsgContainer) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    static void collect(View v, StringBuilder sb) {
        // Skips invisible or gone views together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are added, each followed by " | ".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static String text(View v) {
        // A missing view gives an empty string rather than a null.
        return v == null ? "" : String.valueOf(((TextView) v).getText());
    }

    static void say(String s) {
        System.out.println(s);
    }
}
