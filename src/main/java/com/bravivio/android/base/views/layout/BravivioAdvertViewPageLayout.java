/*
 * Banner made of an inner ViewPager. initData asks the listener for items, builds one
 * centre-cropped ImageView per item, lets the listener render each one, and installs an adapter
 * over that fixed list. Auto paging is a Runnable on a main-thread Handler that moves one page
 * forward with wrap-around and reposts itself. startAutoScroll always cancels any pending run
 * before deciding whether to schedule again, so at most one run is pending, and detaching cancels
 * it.
 */
package com.bravivio.android.base.views.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravivio.android.base.listener.OnBravivioAdvertListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one ImageView page per advert, rendered by the listener; pages turn by themselves
 * every autoScrollTime ms while shown and more than one page exists.
 */
public class BravivioAdvertViewPageLayout<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBravivioAdvertListener<T> onBravivioAdvertListener;
    /**
     * 0 by default, which keeps auto paging off until a positive time is set.
     */
    private long autoScrollTime;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last, so 3 pages go 0, 1, 2, 0. The count comes
            // from the current adapter, so a reload changes the cycle.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
            // Reposts itself, so paging continues until startAutoScroll or onDetachedFromWindow
            // removes it.
            handler.postDelayed(this, autoScrollTime);
        }
    };

    public BravivioAdvertViewPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager fills the frame.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnBravivioAdvertListener(OnBravivioAdvertListener<T> listener) {
        onBravivioAdvertListener = listener;
    }

    public void setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
        // Restarts the timer right away so the new interval counts from now.
        startAutoScroll();
    }

    /**
     * Asks the listener for the adverts and rebuilds the pages from its answer.
     */
    public void initData() {
        if (onBravivioAdvertListener == null) {
            return;
        }
        // Each loadData call throws away the old pages and builds the full set again from the list
        // it receives.
        onBravivioAdvertListener.getAdvertData(new OnBravivioAdvertListener.AdvertCallBack<T>() {
            @Override
            public void loadData(List<T> data) {
                final List<ImageView> pages = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    // Set before rendering, so a scale type chosen by the listener wins.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    onBravivioAdvertListener.onRenderAdvertView(data.get(i), i, imageView);
                    pages.add(imageView);
                }
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return pages.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Pages are their own keys, since instantiateItem returns the view it
                        // added.
                        return view == object;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // The same ImageView instance is added each time its position is
                        // instantiated, and destroyItem detaches it again.
                        container.addView(pages.get(position));
                        return pages.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }
                });
                // Schedules paging for the new page set; with 0 or 1 item nothing is scheduled.
                startAutoScroll();
            }
        });
    }

    private void startAutoScroll() {
        // Removing first keeps at most one run pending, even when this is called repeatedly.
        handler.removeCallbacks(autoScroll);
        // Needs a positive interval, an adapter with two or more pages, and an attached view;
        // otherwise paging stays stopped.
        if (autoScrollTime > 0 && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoScroll, autoScrollTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes paging when the view is attached to a window again.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable so it does not keep running while the view is
        // detached.
        handler.removeCallbacks(autoScroll);
    }
}
