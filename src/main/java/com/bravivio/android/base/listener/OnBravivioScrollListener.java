/*
 * Callback with the new (l, t) and previous (oldl, oldt) scroll offsets.
 */
package com.bravivio.android.base.listener;

/**
 * 网页滚动监听
 */
public interface OnBravivioScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
