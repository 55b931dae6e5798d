/*
 * Sizes and draws a text view to the tight pixel bounds of its glyphs instead of the font's line
 * height and padding. onMeasure fills minRect with the text bounds, and onDraw reuses that rect to
 * shift the text so the glyphs start at the top-left corner.
 */
package com.dramevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravivio.android.base.utils.DensityUtils;

public class TitleTextView extends AppCompatTextView {

    private Rect minRect;

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minRect == null) {
            minRect = new Rect();
        }
        // Bounds are measured from an origin on the baseline, so top is usually negative.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), minRect);
        int minWidth = minRect.width(); // 宽度
        int minHeight = minRect.height(); // 高度
        if (getBackground() == null) {
            setMeasuredDimension(minWidth, minHeight);

        } else {
            // With a background, 8dp of extra width is added. The text still starts at x=0, so the
            // extra space sits on the right.
            setMeasuredDimension(minWidth + DensityUtils.dip2px(8), minHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        int offsetLeft = minRect.left;
        int offsetTop = minRect.top;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        // Drawing at (-left, -top) moves the bounds' corner to (0,0). For example, bounds with
        // left 2 and top -30 draw the text at x=-2 with its baseline at y=30.
        canvas.drawText(text, -offsetLeft, -offsetTop, paint);
    }
}
