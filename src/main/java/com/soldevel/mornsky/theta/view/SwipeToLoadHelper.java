package com.soldevel.mornsky.theta.view;

import android.support.v7.widget.RecyclerView;

/**
 * Load-more for a RecyclerView whose adapter is an AdapterWrapper: when the user scrolls the list
 * to its end, the wrapper's "loading…" footer shows and the listener's onLoad runs once; the caller
 * ends the load with setLoadMoreFinish, which hides the footer again.
 */
public class SwipeToLoadHelper {
    private final RecyclerView mRecyclerView;
    private final AdapterWrapper mAdapterWrapper;
    private LoadMoreListener mLoadMoreListener;
    private boolean mLoading;

    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper) {
        mRecyclerView = recyclerView;
        mAdapterWrapper = adapterWrapper;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0: the user moves towards the end; the end is reached when the list cannot
                // scroll further down
                if (dy > 0 && !mLoading && mLoadMoreListener != null && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    // the footer is added after this scroll callback, not during it
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapterWrapper.setFooterVisible(true);
                            mLoadMoreListener.onLoad();
                        }
                    });
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /** Ends the current load: hides the footer, and the next scroll to the end loads again. */
    public void setLoadMoreFinish() {
        mAdapterWrapper.setFooterVisible(false);
        mLoading = false;
    }

    public interface LoadMoreListener {
        void onLoad();
    }
}
