/*
 * Wraps another RecyclerView adapter and, when switched on, appends one footer row at the position
 * just past the wrapped items. Every change the wrapped adapter reports is forwarded with the same
 * positions, which stay valid because the footer only ever sits after them. In a grid the footer
 * is given the full column count once the grid type is chosen and the wrapper is attached to a
 * RecyclerView whose layout manager is a GridLayoutManager, in either order.
 */
package com.soldevel.mornsky.theta.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevel.mornsky.theta.R;

/**
 * Wraps a RecyclerView adapter and adds a "loading…" footer row after its items while more items
 * load (see SwipeToLoadHelper).
 */
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** the list is laid out by a LinearLayoutManager */
    public static final int ADAPTER_TYPE_LINEAR = 1;
    /** the list is laid out by a GridLayoutManager: the footer takes a whole row */
    public static final int ADAPTER_TYPE_GRID = 2;

    /**
     * View type answered for the footer row; every other position keeps the wrapped adapter's own
     * type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mAdapter;
    private int mAdapterType = ADAPTER_TYPE_LINEAR;
    /**
     * True while the footer row is counted in getItemCount.
     */
    private boolean mShowFooter;
    private RecyclerView mRecyclerView;

    public AdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Forwards the wrapped adapter's notifications so the RecyclerView, which only sees this
        // wrapper, learns of its changes.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than as a move.
                notifyDataSetChanged();
            }
        });
    }

    public void setAdapterType(int adapterType) {
        mAdapterType = adapterType;
        fitFooterToGrid();
    }

    /** Shows or hides the footer row. */
    void setFooterVisible(boolean visible) {
        // Skipping repeats keeps notifications matched to the count: a second insert would
        // announce a row that getItemCount does not have.
        if (visible == mShowFooter) {
            return;
        }
        // The flag changes before notifying, so getItemCount already reflects the added or dropped
        // row.
        mShowFooter = visible;
        if (visible) {
            // With 10 wrapped items the footer is inserted or removed at position 10.
            notifyItemInserted(mAdapter.getItemCount());
        } else {
            notifyItemRemoved(mAdapter.getItemCount());
        }
    }

    private boolean isFooter(int position) {
        return mShowFooter && position == mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (mShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind.
        if (!isFooter(position)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        fitFooterToGrid();
    }

    /** In a grid the footer spans every column. */
    private void fitFooterToGrid() {
        if (mAdapterType != ADAPTER_TYPE_GRID || mRecyclerView == null
                || !(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // Replaces any span lookup already on the grid; every other row takes one column, so with
        // 4 columns and 10 items the footer at position 10 spans all 4.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isFooter(position) ? grid.getSpanCount() : 1;
            }
        });
    }
}
