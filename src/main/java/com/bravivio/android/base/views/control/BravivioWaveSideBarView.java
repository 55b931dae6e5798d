/*
 * Vertical index bar that draws its 27 symbols in equal slices of its height and maps the touch Y
 * position to a slice. The touched index is kept in choose. choose highlights that symbol in
 * onDraw, and it holds back repeat callbacks until the finger moves to another slice or lifts.
 */
package com.bravivio.android.base.views.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the letters A-Z and #; touching or moving over it reports the letter under the
 * finger once per change.
 */
public class BravivioWaveSideBarView extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is highlighted.
     */
    private int choose = -1; // 当前触摸的字母
    private OnTouchLetterChangeListener onTouchLetterChangeListener;

    public BravivioWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        onTouchLetterChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A height of 540 px gives 20 px per symbol.
        float itemHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#00CBD5") : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyph vertically on the middle
            // of its slice.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger clears the highlight without a callback, so touching the same
            // letter again reports it anew.
            choose = -1;
        } else if (getHeight() > 0) {
            // Clamped, so drags above or below the bar report "A" or "#"; y = -10 gives index 0.
            int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
            if (index != choose) {
                choose = index;
                if (onTouchLetterChangeListener != null) {
                    onTouchLetterChangeListener.onLetterChange(LETTERS.substring(index, index + 1));
                }
            }
        }
        invalidate();
        // Consumes every event so the move and up events of the gesture keep arriving.
        return true;
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
