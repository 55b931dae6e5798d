/*
 * Groups the loaded data by first letter on top of a BravivioSwipeRefreshRecyclerView whose
 * buildRows is overridden. On each rebuild the data is copied and stable-sorted by the key from
 * letter(). A LetterView row is emitted whenever the key changes, and each datum then gets its
 * ItemView row. The one listener object supplies the letters and also serves as the inner list's
 * data and render listener.
 */
package com.bravivio.android.base.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bravivio.android.base.listener.OnBravivioLetterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List grouped by first letter: data sorted A-Z then #, a LetterView row (item = the group's first
 * item) before each group.
 */
public class BravivioLetterRecyclerView<T> extends FrameLayout {
    private OnBravivioLetterListener<T> onBravivioLetterListener;
    private final BravivioSwipeRefreshRecyclerView<T> recyclerView;

    public BravivioLetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new BravivioSwipeRefreshRecyclerView<T>(context, null) {
            @Override
            protected void buildRows(List<T> data, List<T> rows, List<Integer> types) {
                // Sorting a copy leaves the loaded data in load order; every rebuild regroups the
                // whole list from scratch, appended pages included.
                List<T> sorted = new ArrayList<>(data);
                // Stable sort: a group keeps the order the data came in.
                Collections.sort(sorted, new Comparator<T>() {
                    @Override
                    public int compare(T a, T b) {
                        // Keys lie in 'A'..'[', so the difference is small and cannot overflow;
                        // 'B' against '[' gives 66 - 91 = -25, which puts the # group last.
                        return letter(a) - letter(b);
                    }
                });
                // -1 matches no char key, so the first item always opens a group.
                int last = -1;
                for (T item : sorted) {
                    if (letter(item) != last) {
                        last = letter(item);
                        // The header row carries the group's own first item; keys A, A, C give
                        // Letter(a1), Item(a1), Item(a2), Letter(c1), Item(c1).
                        rows.add(item);
                        types.add(BravivioViewTypeEnum.LetterView.ordinal());
                    }
                    rows.add(item);
                    types.add(BravivioViewTypeEnum.ItemView.ordinal());
                }
            }
        };
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Sort key: 'A'-'Z', or '[' (after 'Z') for the # group.
    private char letter(T item) {
        String letter = onBravivioLetterListener.getLetter(item);
        // Lower case is folded so 'b' and 'B' share a group; null or empty becomes '#', which
        // fails the range test below and becomes '[' like digits and other signs.
        char c = letter == null || letter.isEmpty() ? '#' : Character.toUpperCase(letter.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '[';
    }

    public void setOnBravivioLetterListener(OnBravivioLetterListener<T> listener) {
        // The field is set before the inner setter runs, because that setter rebuilds the rows at
        // once and buildRows calls letter(), which reads it.
        onBravivioLetterListener = listener;
        recyclerView.setOnBravivioRecyclerDataListener(listener);
    }

    public BravivioSwipeRefreshRecyclerView<T> getRecyclerView() {
        return recyclerView;
    }

    public int getDataCount() {
        return recyclerView.getDataCount();
    }
}
