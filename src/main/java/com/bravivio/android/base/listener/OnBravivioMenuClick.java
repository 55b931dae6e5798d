/*
 * Callback for a tap on a menu entry, given the item and the tapped view.
 */
package com.bravivio.android.base.listener;

import android.view.View;

import com.bravivio.android.base.views.menu.BravivioMenuItem;

/**
 * 菜单项点击
 */
public interface OnBravivioMenuClick {
    void onClick(BravivioMenuItem menu, View view);
}
