/*
 * Detects the soft keyboard opening and closing from layout changes of a root view. The
 * constructor registers the helper as a global layout listener. Each layout pass compares the
 * bottom of the visible window frame with the root height, and listeners are told only when the
 * state flips.
 */
package com.bravivio.android.base.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘打开/关闭监听：可见区域比屏幕少四分之一以上即为打开
 */
public class BravivioSoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Listeners are called in the order they were added; adding the same one twice makes it fire
     * twice.
     */
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    private boolean opened;

    public BravivioSoftKeyboardHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rootView.getRootView().getHeight();
        // The gap between the root height and the visible frame's bottom. A 2000 px root with
        // frame bottom 1200 gives 800, above 500, so the keyboard counts as open.
        int keyboardHeight = screenHeight - rect.bottom;
        // The opened flag stops later layout passes from reporting the same state again.
        if (!opened && keyboardHeight > screenHeight / 4) {
            opened = true;
            for (SoftKeyboardStateListener listener : listeners) listener.onSoftKeyboardOpened(keyboardHeight);
        } else if (opened && keyboardHeight <= screenHeight / 4) {
            opened = false;
            for (SoftKeyboardStateListener listener : listeners) listener.onSoftKeyboardClosed();
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
