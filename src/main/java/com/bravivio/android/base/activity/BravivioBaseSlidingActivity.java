package com.bravivio.android.base.activity;

import android.content.Context;
import android.view.MotionEvent;

import com.bravivio.android.base.AConfig;

/**
 * 可从左边缘向右滑动关闭的Activity
 */
public class BravivioBaseSlidingActivity extends BravivioBaseActivity {

    private float startX = -1, startY;
    private long startTime;

    public Context getContext() {
        return context;
    }

    /**
     * 子类释放资源
     */
    public void destroy() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a touch that starts near the left edge can close the screen
            startX = ev.getX() <= AConfig.getSlideMaxTouchX() ? ev.getX() : -1;
            startY = ev.getY();
            startTime = ev.getEventTime();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && startX >= 0) {
            float dx = ev.getX() - startX;
            int width = getResources().getDisplayMetrics().widthPixels;
            startX = -1;
            // Far enough (a third of the width) or a quick fling, and more sideways than down
            if (dx > Math.abs(ev.getY() - startY) && (dx > width / 3f || (dx > width / 8f && ev.getEventTime() - startTime < 250))) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
