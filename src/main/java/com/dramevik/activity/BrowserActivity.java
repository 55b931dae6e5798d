/*
 * Shows the page named by the EXTRA_URL extra in a web view under a native tab bar. Flags in the
 * URL text decide the start-up layout: a transparent full-screen bar, whether a back button
 * appears, and whether the letter side bar appears. The page drives the header through the
 * JavaScript bridge by calling setTabButton, setRightButton, setRightMenu and setSearch, and each
 * native control then calls a named page function through a "javascript:" URL. A file picked with
 * SELECT_FILE is uploaded, and the result is handed to the web response the bridge left pending.
 * Keyboard opening, letter touches and leaving the page are each reported back to the page as
 * script calls.
 */
package com.dramevik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioScrollListener;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.BravivioSoftKeyboardHelper;
import com.bravivio.android.base.views.control.BravivioWaveSideBarView;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.bravivio.android.base.views.layout.BravivioTabBarLayout;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.smtt.sdk.WebView;
import com.dramevik.R;
import com.dramevik.server.ServerRequest;
import com.dramevik.server.WebJavaScript;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 浏览器窗口
 *
 */
public class BrowserActivity extends BravivioBaseSlidingActivity implements OnBravivioScrollListener,
        BravivioBaseJavaScript.OnWebViewUIListener, BravivioWaveSideBarView.OnTouchLetterChangeListener {

    /**
     * Read by onCreate when the content view is set. Because it is a protected instance field, it
     * can be reassigned before onCreate runs.
     */
    protected int layoutId = R.layout.activity_browser;

    /**
     * onActivityResult here handles only SELECT_FILE.
     */
    public static final int SELECT_FILE = 1009;
    public static final int SELECT_VIDEO_FILE = 1010;
    /**
     * 是否穿透到URL
     */
    public static String EXTRA_OVER_URL = "over_url";
    private BravivioWebView webView;
    private BravivioTabBarLayout bravivioTabBarLayout;
    private FrameLayout flWebContainer;
    /**
     * When true, page content runs under the bar, and onScrollChanged fades the bar in as the page
     * scrolls.
     */
    private boolean webViewFullScreen = false;
    private boolean webViewLight = false;
    /**
     * 是否显示返回按钮
     */
    private boolean webViewBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // With no URL the activity closes before any view is bound. webView is still null at that
        // point, so finish skips its page-exit script.
        final String url = getIntent().getStringExtra(BravivioBrowserActivity.EXTRA_URL);
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        bravivioTabBarLayout = getView(R.id.bravivioTabBar);
        bravivioTabBarLayout.setTitle(AConfig.getWebTitle());
        flWebContainer = getView(R.id.flWebContainer);
        //侧邊欄
        letterView = getView(R.id.letterView);
        letterView.setOnTouchLetterChangeListener(this);
        // The letter side bar is only needed for the contact-list page.
        if (url.contains("chatLinkMan.html")) {
            letterView.setVisibility(View.VISIBLE);
        } else {
            letterView.setVisibility(View.GONE);
        }
        // Every optional header control starts hidden, and the page shows the ones it needs
        // through the bridge methods below.
        segmentTab = getView(R.id.segmentTab);
        segmentTab.setVisibility(View.GONE);
        tvRightButton = getView(R.id.tvRightButton);
        tvRightButton.setVisibility(View.GONE);
        tvMessageNumber = getView(R.id.tvMessageNumber);
        tvMessageNumber.setVisibility(View.GONE);
        imgRightMenu = getView(R.id.imgRightMenu);
        ((ViewGroup) imgRightMenu.getParent()).setVisibility(View.GONE);
        llSearchContainer = getView(R.id.llSearchContainer);
        etSearch = getView(R.id.etSearch);
        llSearchContainer.setVisibility(View.GONE);
        // These are plain substring checks on the whole URL. For example,
        // "a.html?x=1&fullscreen=true" and "a.html#fullscreen=true" both turn full-screen on.
        webViewFullScreen = url.contains("fullscreen=true");
        webViewLight = url.contains("light=true");
        if (url.contains("back=false")) {
            webViewBack = false;
        }
        // Runs once the tab bar has its size. Outside full-screen it makes the bar opaque and
        // moves the web container down by the bar height, so the page starts below the bar. The
        // guard skips this if it fires while webView is still unset.
        bravivioTabBarLayout.setOnInitDone(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                if (!webViewFullScreen) {
                    bravivioTabBarLayout.setBackgroundAlpha(255);
                    ViewUtils.setMargins(flWebContainer, 0, bravivioTabBarLayout.getBarHeight(), 0, 0);
                }
            }
        });

        if (!webViewBack) {
            bravivioTabBarLayout.getNavigationView().setEnabled(false);
            bravivioTabBarLayout.getNavigationView().setVisibility(View.GONE);
        }
        webView = getView(R.id.webView);
        webView.initView();
        // Script calls from the page are routed to WebJavaScript.
        webView.getBravivioBaseJavaScript().setTargetClass(WebJavaScript.class);
        // Over-URL is off unless the launching intent carries EXTRA_OVER_URL set to true.
        webView.setOverUrl(false);
        webView.setLongText(false);
        if (getIntent().getExtras() != null) {
            webView.setOverUrl(getIntent().getBooleanExtra(EXTRA_OVER_URL, false));
        }
        webView.getBravivioBaseJavaScript().setOnWebViewUIListener(this);
        webView.loadUrl(url);
        webView.setWebChromeClient(new BravivioWebView.BravivioWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The literal title "null" in any letter case falls back to the configured web
                // title. An empty title leaves the current title unchanged.
                if (title.equalsIgnoreCase("null")) {
                    setTitle(AConfig.getWebTitle());
                } else if (StringUtils.isEmpty(title)) {
                    return;
                } else {
                    setTitle(title);
                }
                // Error-page titles override whatever was set above. For example, "404 Not Found"
                // first becomes the title and is then replaced by "数据加载失败！".
                if (title.contains("404")
                        || title.contains("500")
                        || title.contains("Error")
                        || title.contains("找不到网页")
                        || title.contains("网页无法打开")) {
                    setTitle("数据加载失败！");
                }
            }
        });
        webView.setOnBravivioScrollListener(this);
        // A full-screen page starts with a fully transparent bar.
        if (webViewFullScreen) {
            bravivioTabBarLayout.setBackgroundAlpha(0);
        }

        BravivioSoftKeyboardHelper helper = new BravivioSoftKeyboardHelper(getWindow().getDecorView());
        helper.addSoftKeyboardStateListener(new BravivioSoftKeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(final int keyboardHeightInPx) {
                Log.d("STAG", "keyboardHeightInPx:" + keyboardHeightInPx);
                // The page gets the "ScrollToBottom" event 500 ms after the keyboard opens, not at
                // once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BravivioBaseJavaScript.postWebViewEvent("ScrollToBottom");
                    }
                }, 500);
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    @Override
    public void finish() {
        // Tells the page it is being left by calling its onEvent('OnPageExit') before the activity
        // closes. The null check covers finish being called from onCreate when the URL is empty.
        if (webView != null)
        webView.loadUrl("javascript:onEvent('OnPageExit');");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public void destroy() {
        // Any exception while tearing down the web view is swallowed, so onDestroy always
        // completes.
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.postInvalidate();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (webViewFullScreen) {
            // Bar alpha is the web scroll offset times 0.6, capped at 255. A scrollY of 100 gives
            // 60, and 425 or more gives a fully opaque bar.
            bravivioTabBarLayout.setBackgroundAlpha((int) Math.min(Math.abs(webView.getWebScrollY() * 0.6), 255));
        }
    }

    private SegmentTabLayout segmentTab;

    @Override
    public void setTabButton(String tabLabels, final String clickFunction) {
        if (StringUtils.isEmpty(tabLabels)) {
            return;
        }
        String[] tabs = tabLabels.split(",");
        if (tabs.length < 2) {
            return;
        }
        bravivioTabBarLayout.getTitleView().setVisibility(View.GONE);
        llSearchContainer.setVisibility(View.GONE);
        segmentTab.setVisibility(View.VISIBLE);
        segmentTab.setTabData(tabs);
        segmentTab.setCurrentTab(0);
        segmentTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                webView.loadUrl("javascript:" + clickFunction + "(" + position + ");");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private TextView tvMessageNumber;
    private TextView tvRightButton;
    private ImageView imgRightMenu;
    private LinearLayout llSearchContainer;
    private EditText etSearch;
    private BravivioWaveSideBarView letterView;// 侧边栏

    @Override
    public void setRightButton(String buttonTitle, final String clickFunction, String messageNumber) {
        if (StringUtils.isEmpty(buttonTitle)) {
            return;
        }
        if (buttonTitle.endsWith("@image")) {
            ((ViewGroup) imgRightMenu.getParent()).setVisibility(View.VISIBLE);
            ImageUtils.displayImage(imgRightMenu, formatUrl(buttonTitle.replace("@image", "")));
            imgRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:" + clickFunction + "();");
                }
            });
        } else {
            tvRightButton.setVisibility(View.VISIBLE);
            tvRightButton.setText(buttonTitle);
            tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:" + clickFunction + "();");
                }
            });
        }
        if (NumberUtils.formatToInt(messageNumber) > 0) {
            tvMessageNumber.setVisibility(View.VISIBLE);
            tvMessageNumber.setText(messageNumber);
        } else {
            tvMessageNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightMenu(String imgUrl, final String texts, final String images, final String clickFunction) {
        // Both the icon URL and the item titles are required. The popup menu is rebuilt from the
        // comma lists on every tap.
        if (StringUtils.isEmpty(texts) || StringUtils.isEmpty(imgUrl)) {
            return;
        }
        ((ViewGroup) imgRightMenu.getParent()).setVisibility(View.VISIBLE);
        ImageUtils.displayImage(imgRightMenu, formatUrl(imgUrl));
        imgRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String[] menuTitles = texts.split(",");
                String[] menuIcons = images.split(",");
                BravivioPopupMenu menu = BravivioPopupMenu
                        .newInstance(context)
                        .setLineColor(Color.parseColor("#cccccc"))
                        .setMenuWidth(DensityUtils.dip2px(180));
                // Icons pair with titles by position, and titles past the end of the icon list get
                // none. For texts "Edit,Share,Delete" and images "e.png", only "Edit" has an icon.
                // Choosing "Share" runs clickFunction(1).
                for (int i = 0; i < menuTitles.length; i++) {
                    menu.addItem(menuTitles[i],
                            null,
                            i < menuIcons.length ? formatUrl(menuIcons[i]) : null,
                            new OnBravivioMenuClick() {
                                @Override
                                public void onClick(BravivioMenuItem menu, View view) {
                                    webView.loadUrl("javascript:" + clickFunction + "(" + menu.getIndex() + ");");
                                }
                            });
                }
                menu.showAnchorRight(v);
            }
        });
    }

    @Override
    public void setSearch(String hint, final String clickFunction) {
        // Replaces the title and any segment tabs with the search box.
        bravivioTabBarLayout.getTitleView().setVisibility(View.GONE);
        llSearchContainer.setVisibility(View.VISIBLE);
        segmentTab.setVisibility(View.GONE);
        // Only the text before the first "@" is used as the hint. "Find@readonly" shows "Find" and
        // turns the box into a button that calls clickFunction(), with no typing allowed. Any
        // other hint gives an editable box whose search key sends the typed text.
        etSearch.setHint(hint.split("@")[0]);
        if (hint.endsWith("@readonly")) {
            etSearch.setInputType(InputType.TYPE_NULL);
            etSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:" + clickFunction + "();");
                }
            });
        } else {
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ViewUtils.closeKeyboard(etSearch);
                        // 转义输入内容，避免破坏 JS 字符串
                        String keyword = StringEscapeUtils.escapeEcmaScript(String.valueOf(etSearch.getText()));
                        webView.loadUrl("javascript:" + clickFunction + "('" + keyword + "');");
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public String getSearchValue() {
        return null;
    }

    private String formatUrl(String url) {
        if (ServerRequest.getHtmlRoot().startsWith("file://")) {
            return ServerRequest.getHtmlRoot() + StringUtils.strip(url.split("\\?")[0], "/");
        } else {
            return ServerRequest.getHtmlRoot() + StringUtils.strip(url, "/");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful SELECT_FILE result is handled. The picked content URI must resolve to
        // a local path.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri uri = data.getData();
                String path = FileUtils.getPath(context, uri);
                if (StringUtils.isEmpty(path)) {
                    alert("文件选择失败！请稍后重试！");
                    return;
                }
                // An .mp4 longer than 30000 ms is rejected: 31000 ms is refused and exactly 30000
                // ms is allowed. If the duration cannot be read, the error is printed and the
                // upload goes ahead. The player is released in every case, including the early
                // return.
                if (path.toLowerCase().endsWith(".mp4")) {
                    //读取视频时长，如果大于30则不上传
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(path);
                        mp.prepare();
                        if (mp.getDuration() > 30 * 1000) {
                            alert("系统提醒", "视频时长不允许超过30秒！");
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mp.release();
                    }
                }

                File file = new File(path);
                if (!file.exists()) {
                    alert("文件不存在！");
                    return;
                }
                showProgress("正在上传中，请稍后……");
                Map<String, Object> map = new HashMap<>();
                map.put("file", file);
                OKHttpUtils.getInstance().post(ServerRequest.getMainUrl() + "upload", map, new SimpleHttpCallBack<BaseEntity>() {
                    @Override
                    public void onCallBackEntity(boolean status, String msg, BaseEntity returnEntity) {
                        super.onCallBackEntity(status, msg, returnEntity);
                        hideProgress();
                        if (status) {
                            toast("上传成功！");
                            // On success, the web response the bridge left pending gets the server
                            // entity once and is then cleared, so a later upload cannot answer it
                            // again. On failure only the server message is shown, and the pending
                            // response stays in place.
                            if (webView.getBravivioBaseJavaScript().getAction().getWebResponse() != null) {
                                webView.getBravivioBaseJavaScript().getAction().getWebResponse().callBack(true, returnEntity);
                                webView.getBravivioBaseJavaScript().getAction().setWebResponse(null);
                            }
                        } else {
                            AIntent.doAlert(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 侧边栏字母变化
     *
     * @param letterContent
     */
    @Override
    public void onLetterChange(String letterContent) {
        // Passes the touched letter into the page's onLetter function as a quoted string argument.
        webView.loadUrl("javascript:onLetter('" + letterContent + "');");
    }

}
