/*
 * Builds a vertical list of menu rows in a white, rounded container and shows it either as a
 * drop-down under an anchor or as a centred dialog. Setters return this so calls can chain.
 * setMenuWidth and setCanceledOnTouchOutside only matter if called before a show method, which
 * reads them when it builds its window. Each titled addItem inserts a 1px divider before every
 * titled row except the first, then creates a BravivioMenuItem whose click closes the menu before
 * calling back.
 */
package com.bravivio.android.base.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.utils.DensityUtils;

/**
 * 弹出菜单：showAnchorRight 贴在控件右下，showFromCenterMask 带遮罩居中
 */
public class BravivioPopupMenu {

    private final Context context;
    private final LinearLayout container;
    /**
     * setRadius changes this shared drawable in place, and clipToOutline makes the rows follow its
     * rounded shape.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int lineColor = Color.parseColor("#eeeeee");
    /**
     * WRAP_CONTENT is negative, and showFromCenterMask treats any non-positive width as 85% of the
     * screen width.
     */
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Counts titled rows only; it becomes each row's index and decides whether a divider goes
     * first.
     */
    private int itemCount;
    private boolean canceledOnTouchOutside = true;
    private PopupWindow popupWindow;
    private Dialog dialog;

    private BravivioPopupMenu(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        background.setColor(Color.WHITE);
        container.setBackground(background);
        container.setClipToOutline(true);
    }

    public static BravivioPopupMenu newInstance(Context context) {
        return new BravivioPopupMenu(context);
    }

    public BravivioPopupMenu setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public BravivioPopupMenu setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
        return this;
    }

    /**
     * 添加菜单项，index 为添加顺序
     */
    public BravivioPopupMenu addItem(String title, Drawable icon, String iconUrl, final OnBravivioMenuClick onClick) {
        if (itemCount > 0) {
            View line = new View(context);
            line.setBackgroundColor(lineColor);
            container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // itemCount++ hands this row the current count, so indexes run 0, 1, 2 in add order.
        final BravivioMenuItem item = new BravivioMenuItem(context, itemCount++, title, icon, iconUrl);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the menu goes away even when onClick is null.
                close();
                if (onClick != null) onClick.onClick(item, v);
            }
        });
        container.addView(item);
        return this;
    }

    /**
     * Adds a custom view with no divider and leaves itemCount alone, so the next titled row's
     * index and divider ignore it.
     */
    public BravivioPopupMenu addItem(View view, LinearLayout.LayoutParams params) {
        container.addView(view, params);
        return this;
    }

    public BravivioPopupMenu setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public BravivioPopupMenu setRadius(int radius) {
        // radius is taken in dp and converted to pixels.
        background.setCornerRadius(DensityUtils.dip2px(radius));
        return this;
    }

    public void showAnchorRight(View anchor) {
        // Each call builds a new PopupWindow; the last argument makes it focusable.
        popupWindow = new PopupWindow(container, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(canceledOnTouchOutside);
        popupWindow.setElevation(DensityUtils.dip2px(8));
        // Gravity.END lines the menu's right edge up with the anchor's, directly below it.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * 居中显示，背后为半透明遮罩；setCanceledOnTouchOutside(false) 时点外面和返回键都不关闭
     */
    public void showFromCenterMask() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the default WRAP_CONTENT width and a 1080px-wide screen this gives 1080 * 0.85 =
        // 918px.
        window.setLayout(menuWidth > 0 ? menuWidth : (int) (DensityUtils.getWidthInPx() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * A window whose show method never ran is still null and is skipped; both are dismissed if
     * both were shown.
     */
    public void close() {
        if (popupWindow != null) popupWindow.dismiss();
        if (dialog != null) dialog.dismiss();
    }
}
