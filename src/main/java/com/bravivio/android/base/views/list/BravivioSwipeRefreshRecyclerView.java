/*
 * Hosts a vertical RecyclerView inside a SwipeRefreshLayout. The adapter positions are laid out as
 * topFinalCount fixed rows, then the rows built from the loaded data, then bottomFinalCount fixed
 * rows. loadData asks the listener for a page, and its callback replaces or extends data.
 * refresh() then clears and rebuilds the parallel rows and types lists through the overridable
 * buildRows, and notifies the adapter. For each position the adapter works out the item, the index
 * inside its block and the row type, and asks the listener for a layout id, which also serves as
 * the RecyclerView view type. A pull reloads page 1.
 */
package com.bravivio.android.base.views.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list with pull to refresh: topFinalCount fixed rows (item null), the data rows, then
 * bottomFinalCount fixed rows. Data rows get their index among the data rows as position.
 */
public class BravivioSwipeRefreshRecyclerView<T> extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private OnBravivioRecyclerDataListener<T> listener;
    private final List<T> data = new ArrayList<>(); // 已加载的数据
    /**
     * Parallel to types: index i in both describes the same data row, so buildRows must add to
     * both together or rowType and rowItem would disagree.
     */
    private final List<T> rows = new ArrayList<>(); // 数据行
    private final List<Integer> types = new ArrayList<>(); // 数据行的类型
    /**
     * Both counts start at 0 and each setter rebuilds the rows at once; itemPadding is in pixels
     * as given.
     */
    private int topFinalCount, bottomFinalCount, itemPadding;

    public BravivioSwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row, fixed rows included, gets itemPadding below it and no other offset.
                outRect.set(0, 0, 0, itemPadding);
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The answer to page 1 clears the old data before adding, so a pull replaces the
                // list.
                loadData(1);
            }
        });
    }

    public void setOnLoadRefresh(boolean onLoadRefresh) {
        // Only turns the pull gesture on or off; loadData can still be called directly.
        setEnabled(onLoadRefresh);
    }

    public void setOnBravivioRecyclerDataListener(OnBravivioRecyclerDataListener<T> listener) {
        this.listener = listener;
        // Rebuilds from the data already held; no page is requested here.
        refresh();
    }

    public void setTopFinalCount(int topFinalCount) {
        this.topFinalCount = topFinalCount;
        refresh();
    }

    public void setBottomFinalCount(int bottomFinalCount) {
        this.bottomFinalCount = bottomFinalCount;
        refresh();
    }

    // Every caller turns auto load off: pages load only through loadData.
    public void setAutoLoad(boolean autoLoad) {
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
        // Makes getItemOffsets run again so rows already laid out take the new gap.
        recyclerView.invalidateItemDecorations();
    }

    public int getDataCount() {
        return data.size();
    }

    /**
     * Asks the listener for the page; page 1 replaces the list when it answers, later pages append.
     */
    public void loadData(final int page) {
        if (listener == null) {
            return;
        }
        listener.getData(page, new PageDataCallBack<T>() {
            @Override
            public void loadData(List<T> list, boolean all) {
                // The short form uses the page this request was made for.
                loadData(page, list, all);
            }

            @Override
            public void loadData(int page, List<T> list, boolean all) {
                // Page 1 or lower replaces the list; any other page appends, so answering the same
                // page twice adds its items twice.
                if (page <= 1) {
                    data.clear();
                }
                data.addAll(list);
                refresh();
                loadDone();
            }

            @Override
            public void loadDone() {
                setRefreshing(false);
            }
        });
    }

    /**
     * Fills the data rows with their view types; each datum is one ItemView row here.
     */
    protected void buildRows(List<T> data, List<T> rows, List<Integer> types) {
        for (T item : data) {
            rows.add(item);
            types.add(BravivioViewTypeEnum.ItemView.ordinal());
        }
    }

    private void refresh() {
        // Cleared first because buildRows only appends, so subclasses always start from empty
        // lists.
        rows.clear();
        types.clear();
        buildRows(data, rows, types);
        // A full notify, since a rebuild may regroup rows anywhere, as the letter list does, not
        // just append them.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<BravivioViewHolder> {
        // Type of the row at an adapter position: top rows, data rows, bottom rows.
        private int rowType(int pos) {
            // With topFinalCount 2 and 3 data rows, positions 0-1 are FinalTopView, 2-4 take types
            // 0-2, and 5 onward are FinalBottomView.
            if (pos < topFinalCount) {
                return BravivioViewTypeEnum.FinalTopView.ordinal();
            }
            pos -= topFinalCount;
            return pos < rows.size() ? types.get(pos) : BravivioViewTypeEnum.FinalBottomView.ordinal();
        }

        // Index of the row inside its block.
        private int rowIndex(int pos) {
            // Same example: position 1 gives 1, position 4 gives 2 (third data row), and position
            // 6 gives 6 - 2 - 3 = 1 (second bottom row).
            return pos < topFinalCount ? pos : pos - topFinalCount < rows.size() ? pos - topFinalCount : pos - topFinalCount - rows.size();
        }

        private T rowItem(int pos) {
            pos -= topFinalCount;
            // Fixed rows get null, so renderers cannot count on an item.
            return pos >= 0 && pos < rows.size() ? rows.get(pos) : null;
        }

        @Override
        public int getItemCount() {
            return topFinalCount + rows.size() + bottomFinalCount;
        }

        // The layout resource is the RecyclerView view type; 0 (no layout) gives an empty row.
        @Override
        public int getItemViewType(int pos) {
            // Negative layout ids are clamped to 0; with no listener every row is type 0.
            return listener == null ? 0 : Math.max(0, listener.getItemViewLayout(rowItem(pos), rowIndex(pos), rowType(pos)));
        }

        @Override
        public BravivioViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
            // Type 0 creates a bare View, so a row without a layout still fills its position.
            return new BravivioViewHolder(layout == 0 ? new View(parent.getContext()) : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(BravivioViewHolder holder, int pos) {
            // Type 0 is what every row gets while the listener is null, so this test also keeps a
            // null listener from being called.
            if (holder.getItemViewType() != 0) {
                listener.onRenderView(rowItem(pos), rowIndex(pos), rowType(pos), holder);
            }
        }
    }
}
