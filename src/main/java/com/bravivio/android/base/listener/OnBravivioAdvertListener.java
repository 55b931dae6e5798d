package com.bravivio.android.base.listener;

import android.widget.ImageView;

import java.util.List;

/**
 * Feeds a BravivioAdvertViewPageLayout: one page per item, rendered into its ImageView.
 */
public interface OnBravivioAdvertListener<T> {
    void getAdvertData(AdvertCallBack<T> callBack);

    boolean onRenderAdvertView(T data, int index, ImageView imageView);

    interface AdvertCallBack<T> {
        void loadData(List<T> data);
    }
}
