package com.bravivio.android.base.views.list;

/**
 * Row types of the base lists; the ordinal is the viewType handed to the listeners.
 */
public enum BravivioViewTypeEnum {
    ItemView, LetterView, FinalTopView, FinalBottomView
}
