/*
 * Title bar with a back text button on the start side and a single-line centred title, over a
 * background in the theme's primary colour. The constructor builds both children through
 * initLayout. The background alpha and the alphaTitle flag live in fields and are applied
 * together, so the title can fade with the bar. setOnInitDone runs a task once after the first
 * layout pass.
 */
package com.bravivio.android.base.views.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;

/**
 * 标题栏：返回按钮 + 标题，背景为主题色
 */
public class BravivioTabBarLayout extends FrameLayout {

    private TextView navigationView;
    private TextView titleView;
    /**
     * Starts fully opaque; initLayout and setAlphaTitle apply it again.
     */
    private int backgroundAlpha = 255;
    private boolean alphaTitle;

    public BravivioTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp 高，返回按钮隐藏时也一样
        setMinimumHeight(DensityUtils.dip2px(48));
        initLayout();
    }

    /**
     * 建立控件（仅一次）并应用背景透明度
     */
    public void initLayout() {
        // titleView doubles as the built flag, so later calls only apply the stored alpha again.
        if (titleView == null) {
            navigationView = new TextView(getContext());
            navigationView.setText("返回");
            navigationView.setTextColor(Color.WHITE);
            navigationView.setGravity(Gravity.CENTER);
            navigationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getContext();
                    // Walks through ContextWrapper layers to the hosting Activity; if none is
                    // found, the click does nothing.
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            });
            // A 48x48 dp touch target on the start side, centred vertically.
            addView(navigationView, new LayoutParams(DensityUtils.dip2px(48), DensityUtils.dip2px(48), Gravity.START | Gravity.CENTER_VERTICAL));
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(17);
            titleView.setSingleLine(true);
            // Centred in the whole bar rather than in the space after the button.
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Applies the stored alpha, which is 255 on the first build.
        setBackgroundAlpha(backgroundAlpha);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 背景透明度 0-255；setAlphaTitle(true) 时标题一起变化
     */
    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        int color = BaseAppUtils.getColorPrimary(getContext());
        // Keeps the primary colour's RGB and swaps in the given alpha, so 128 gives a
        // half-transparent bar.
        setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        // With alphaTitle set, alpha 51 gives the title an alpha of 0.2; otherwise the title stays
        // opaque.
        titleView.setAlpha(alphaTitle ? alpha / 255f : 1f);
    }

    public void setAlphaTitle(boolean alphaTitle) {
        this.alphaTitle = alphaTitle;
        setBackgroundAlpha(backgroundAlpha);
    }

    public int getBarHeight() {
        // Returns 0 until the bar has been laid out.
        return getHeight();
    }

    public View getNavigationView() {
        return navigationView;
    }

    public View getTitleView() {
        return titleView;
    }

    /**
     * 首次布局完成后执行一次
     */
    public void setOnInitDone(final Runnable runnable) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters before running, so the task runs only once even if it causes another
                // layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
