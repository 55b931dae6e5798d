/*
 * Ignores touch input while locked, so the pager neither takes drags from its children nor pages
 * itself.
 */
package com.bravivio.android.base.views.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be locked; setCurrentItem still works when locked.
 */
public class BravivioViewPager extends ViewPager {
    private boolean locked;

    public BravivioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the touches to the child views.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked means the pager does not consume the gesture, so it stays
        // with its parents.
        return !locked && super.onTouchEvent(ev);
    }
}
