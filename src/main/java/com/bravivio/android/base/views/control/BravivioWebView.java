/*
 * WebView that is left unconfigured until initView runs. initView enables JavaScript and DOM
 * storage, routes link clicks, installs the chrome client and exposes a script bridge object to
 * pages. Flags set afterwards steer external link handling and long-press behaviour, and they are
 * read when those events happen. The view can also hold a SwipeRefreshLayout back by scroll
 * position, forward scroll changes to a listener, and find its hosting Activity.
 */
package com.bravivio.android.base.views.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.listener.OnBravivioScrollListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页控件，页面通过 window.bravivio 调用APP
 */
public class BravivioWebView extends WebView {

    /**
     * Created in initView and null until then.
     */
    private BravivioBaseJavaScript bravivioBaseJavaScript;
    private OnBravivioScrollListener onBravivioScrollListener;
    private boolean overUrl;
    /**
     * Both flags start true, so long presses behave as usual until one is turned off.
     */
    private boolean longText = true;
    private boolean longClick = true;

    public BravivioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    // overUrl: a link to another page opens a new browser screen
                    if (overUrl && !url.equals(view.getUrl())) {
                        AIntent.startBrowser(getContext(), url);
                        return true;
                    }
                    // false lets the view load the URL itself; reloading the current URL takes
                    // this path even with overUrl set.
                    return false;
                }
                // Other schemes (tel:, mailto:, apps) go to the system
                try {
                    // If no app handles the scheme, startActivity throws and the exception is only
                    // printed. The method still returns true, so the view does not try to load the
                    // URL.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        setWebChromeClient(new BravivioWebChromeClient());
        bravivioBaseJavaScript = new BravivioBaseJavaScript(this);
        addJavascriptInterface(bravivioBaseJavaScript, "bravivio");
        // Consumes the press when long clicks are off. It also consumes it when text selection is
        // off and the press hit nothing the view recognises, such as plain text, so links and
        // images keep their menus.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // true consumes the press: no menu, no text selection
                return !longClick || (!longText && getHitTestResult().getType() == HitTestResult.UNKNOWN_TYPE);
            }
        });
    }

    public BravivioBaseJavaScript getBravivioBaseJavaScript() {
        return bravivioBaseJavaScript;
    }

    public void setOverUrl(boolean overUrl) {
        this.overUrl = overUrl;
    }

    /**
     * 长按文字是否可选中
     */
    public void setLongText(boolean longText) {
        this.longText = longText;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    /**
     * 只有网页滚动到顶部时才能下拉刷新
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
                // Uses the page's scroll offset: 0 lets the pull refresh, and 1 or more passes the
                // pull to the page.
                return getWebScrollY() > 0;
            }
        });
    }

    public void setOnBravivioScrollListener(OnBravivioScrollListener onBravivioScrollListener) {
        this.onBravivioScrollListener = onBravivioScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs the view's own scroll handling before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBravivioScrollListener != null) {
            onBravivioScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until an
        // Activity or a plain context is reached. Returns null when there is none.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Empty subclass that keeps the default chrome client behaviour.
     */
    public static class BravivioWebChromeClient extends WebChromeClient {
    }
}
