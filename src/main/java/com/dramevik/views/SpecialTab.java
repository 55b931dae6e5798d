/*
 * Bottom-bar tab item that builds its own view tree in code: a vertical layout holding a frame
 * that wraps the icon, and the title below it. The icons, colours and checked state live in
 * fields. Every setter re-applies them through setChecked, so initialize and the colour setters
 * may be called in any order. Until initialize runs, both icon ids are 0.
 */
package com.dramevik.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioUnreadView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab: icon over title, an unread number at the icon's top right.
 */
public class SpecialTab extends BaseTabItem {

    /**
     * Host of the unread badge; kept as a field so setMessageNumber can attach the badge to it.
     */
    private final FrameLayout flIcon;
    private final ImageView imgIcon;
    private final TextView tvTitle;
    private int defaultIcon;
    private int checkedIcon;
    private int defaultColor = Color.GRAY;
    private int checkedColor = Color.BLACK;
    /**
     * Remembered so that a later icon or colour change redraws in the current state rather than
     * resetting it.
     */
    private boolean checked;

    public SpecialTab(Context context) {
        super(context);
        LinearLayout llTab = new LinearLayout(context);
        llTab.setOrientation(LinearLayout.VERTICAL);
        llTab.setGravity(Gravity.CENTER);
        // The icon sits in a frame wider than itself so the badge has room at its top right
        flIcon = new FrameLayout(context);
        imgIcon = new ImageView(context);
        // The 24dp icon plus 12dp margins on each side makes the frame 48dp wide and 28dp tall,
        // which leaves the badge room beside the icon.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(24), DensityUtils.dip2px(24), Gravity.CENTER);
        iconParams.setMargins(DensityUtils.dip2px(12), DensityUtils.dip2px(4), DensityUtils.dip2px(12), 0);
        flIcon.addView(imgIcon, iconParams);
        llTab.addView(flIcon);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llTab.addView(tvTitle);
        // The inner layout fills the whole tab item.
        addView(llTab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets both icon resources and the title, then redraws in the current checked state.
     */
    public void initialize(int icon, int checkedIcon, String title) {
        this.defaultIcon = icon;
        this.checkedIcon = checkedIcon;
        tvTitle.setText(title);
        // Without this call the icon would stay blank until the next check change.
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        defaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Stored before drawing so the colour setters reuse it.
        this.checked = checked;
        // The checked state picks both the icon and the text colour together, so they never
        // disagree.
        imgIcon.setImageResource(checked ? checkedIcon : defaultIcon);
        tvTitle.setTextColor(checked ? checkedColor : defaultColor);
    }

    @Override
    public void setMessageNumber(int number) {
        // Hidden at 0, "99+" above 99
        BravivioUnreadView.setUnread(flIcon, number, 0, 0, 0, 0);
    }
}
