package com.bravivio.android.base.listener;

/**
 * Feeds a BravivioLetterRecyclerView: items are grouped by getLetter (A-Z, anything else under #).
 */
public interface OnBravivioLetterListener<T> extends OnBravivioRecyclerDataListener<T> {
    String getLetter(T itemEntity);
}
