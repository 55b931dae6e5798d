/*
 * Shows a web page in a BravivioWebView under a title bar, reading its URL, title, first-load flag
 * and full-screen flag from the fragment arguments. In full-screen mode the bar starts transparent
 * and fades in as the page scrolls; otherwise it is opaque and the refresh layout is pushed below
 * it. reload adds a timestamp query parameter. It runs on pull-to-refresh for http roots, on a
 * LoginSuccess event, and when the fragment starts again after data was loaded.
 */
package com.dramevik.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.listener.OnBravivioScrollListener;
import com.bravivio.android.base.utils.SelfStrUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.bravivio.android.base.views.layout.BravivioTabBarLayout;
import com.dramevik.R;
import com.dramevik.server.ServerRequest;
import com.dramevik.server.WebJavaScript;

import org.greenrobot.eventbus.Subscribe;

public class MainBrowserFragment extends BaseFragment implements OnBravivioScrollListener {

    private BravivioWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private String url;
    private BravivioTabBarLayout tabBarLayout;
    private boolean webViewFullScreen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_browser, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            // Defaults to full screen when the key is absent.
            webViewFullScreen = getArguments().getBoolean("webViewFullScreen", true);
        }
        refreshLayout = getView(R.id.refreshLayout);
        webView = getView(R.id.webView);
        webView.initView();
        webView.getBravivioBaseJavaScript().setTargetClass(WebJavaScript.class);
        webView.setOverUrl(false);
        webView.setLongClick(false);
        webView.setLongText(false);
        webView.setSwipeRefreshLayout(refreshLayout);

        webView.setOnBravivioScrollListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // An http root reloads the page directly; any other root posts a Refresh event to
                // the page's JavaScript bridge instead.
                if (ServerRequest.getHtmlRoot().startsWith("http://")) {
                    reload();
                } else {
                    BravivioBaseJavaScript.postWebViewEvent("Refresh");
                }

                // The spinner is stopped on the next UI pass, not when the reload finishes.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // firstLoad loads the URL right away, without waiting for BaseFragment's visibility gate.
        if (getArguments() != null && getArguments().getBoolean("firstLoad")) {
            webView.loadUrl(url);
        }

        tabBarLayout = getView(R.id.bravivioTabBar);
        tabBarLayout.setOnInitDone(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // When not full screen, the bar becomes opaque and the content is moved below it;
                // the bar's height is known only once the bar has initialised.
                if (!webViewFullScreen) {
                    tabBarLayout.setBackgroundAlpha(255);
                    ViewUtils.setMargins(refreshLayout, 0, tabBarLayout.getBarHeight(), 0, 0);
                }
            }
        });

        // Falls back to the default title when the argument is absent.
        String title = SelfStrUtils.defaultValue(getArguments().getString("title"), "首页");
        tabBarLayout.setTitle(title);
        tabBarLayout.setAlphaTitle(true);
        if (webViewFullScreen) {
            tabBarLayout.setBackgroundAlpha(0);
        }
        tabBarLayout.initLayout();
    }

    @Override
    public void requestData() {
        webView.loadUrl(url);
    }

    private void refreshWebViewDrawable() {
        if (webView != null) {
            webView.refreshDrawableState();
            webView.postInvalidate();
        }
    }

    public void reload() {
        // Appends t=<current millis> after ? or &, so page?x=1 becomes page?x=1&t=<millis> and
        // each reload requests a distinct URL.
        if (url.contains("?")) {
            webView.loadUrl(url + "&t=" + System.currentTimeMillis());
        } else {
            webView.loadUrl(url + "?t=" + System.currentTimeMillis());
        }
    }

    @Subscribe
    public void onEventByAction(String eventName) {
        // Any other string event is ignored; the match ignores case.
        if (eventName.equalsIgnoreCase("LoginSuccess")) {
            reload();
        }
    }

    @Override
    public void onStart() {
        // isDataLoaded is read before super.onStart, which may itself load and set it. Only a load
        // from an earlier start triggers this reload.
        boolean loaded = isDataLoaded;
        super.onStart();
        if (loaded) {
            Log.d("STAG", "重新进入APP：刷新网页！");
            reload();
        }
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (webViewFullScreen) {
            // Alpha grows by 1.2 per scrolled pixel and caps at 255: scrollY 100 gives 120, and
            // scrollY 300 gives 255.
            tabBarLayout.setBackgroundAlpha((int) Math.min(webView.getWebScrollY() * 1.2, 255));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("STAG", "onDestroyView：" + webView.getUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("STAG", "onDestroy：" + webView.getUrl());
    }
}
