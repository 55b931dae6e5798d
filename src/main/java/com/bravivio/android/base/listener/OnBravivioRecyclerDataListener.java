package com.bravivio.android.base.listener;

import com.bravivio.android.base.views.control.BravivioViewHolder;

/**
 * Feeds a BravivioSwipeRefreshRecyclerView. position is the row index inside its block (top rows,
 * data rows or bottom rows); viewType is a BravivioViewTypeEnum ordinal.
 */
public interface OnBravivioRecyclerDataListener<T> {
    void getData(int page, PageDataCallBack<T> callBack);

    int getItemViewLayout(T itemEntity, int position, int viewType);

    void onRenderView(T itemEntity, int position, int viewType, BravivioViewHolder holder);
}
