package com.bravivio.android.base.listener;

import java.util.List;

/**
 * Answer to a page request. Page 1 (or less) replaces the list, a later page appends to it.
 * loadAll true means no further page exists.
 */
public interface PageDataCallBack<T> {
    // The page is the one that was requested.
    void loadData(List<T> data, boolean loadAll);

    void loadData(int page, List<T> data, boolean loadAll);

    // Ends the load (refresh spinner) without changing the list.
    void loadDone();
}
