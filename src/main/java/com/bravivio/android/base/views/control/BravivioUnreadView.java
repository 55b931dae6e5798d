/*
 * Red rounded count badge placed inside a FrameLayout. setUnread looks among the parent's direct
 * children for an existing badge or adds one at the top right. It then updates the badge's
 * margins, text and visibility, so repeated calls reuse one view per parent.
 */
package com.bravivio.android.base.views.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red round unread badge at the top right corner of a FrameLayout.
 */
public class BravivioUnreadView extends AppCompatTextView {

    public BravivioUnreadView(Context context) {
        super(context);
        // Sizes are dp values scaled by density; an 8dp radius on a 16dp minimum height keeps a
        // single digit round.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        // setTextSize takes sp here, so this is 10sp.
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        // Padding is horizontal only, so wider text such as "99+" stretches the badge into a pill.
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
    }

    /**
     * Shows count on the parent's badge (made on first use), "99+" above 99, hidden at 0. l, t, r,
     * b are the badge's margins.
     */
    public static void setUnread(FrameLayout parent, int count, int l, int t, int r, int b) {
        BravivioUnreadView badge = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BravivioUnreadView) {
                // If several badges exist, the last one found is the one updated.
                badge = (BravivioUnreadView) parent.getChildAt(i);
            }
        }
        if (badge == null) {
            badge = new BravivioUnreadView(parent.getContext());
            // A new badge sits at the top right and wraps its text.
            parent.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        ((FrameLayout.LayoutParams) badge.getLayoutParams()).setMargins(l, t, r, b);
        // A count of 120 shows "99+". Negative counts get their number as text but stay hidden,
        // like 0.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // requestLayout makes the margins reapplied on this call take effect.
        badge.requestLayout();
    }
}
