/*
 * Builds one horizontal, vertically centred menu row: an optional 20dp square icon, then a
 * dark-grey title, inside 12dp padding on every side. getIndex returns the index given at
 * construction, so a click handler can tell rows apart.
 */
package com.bravivio.android.base.views.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;

/**
 * 菜单项：图标 + 标题
 */
public class BravivioMenuItem extends LinearLayout {

    private final int index;

    public BravivioMenuItem(Context context, int index, String title, Drawable icon, String iconUrl) {
        super(context);
        this.index = index;
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(12);
        setPadding(padding, padding, padding, padding);
        // The icon view exists only when a drawable or URL is given; a drawable wins when both
        // are.
        if (icon != null || iconUrl != null) {
            ImageView imageView = new ImageView(context);
            if (icon != null) imageView.setImageDrawable(icon);
            else ImageUtils.displayImage(imageView, iconUrl);
            int size = DensityUtils.dip2px(20);
            LayoutParams params = new LayoutParams(size, size);
            // The 12dp padding value doubles as the gap between icon and title.
            params.rightMargin = padding;
            addView(imageView, params);
        }
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextColor(Color.DKGRAY);
        addView(textView);
    }

    public int getIndex() {
        return index;
    }
}
