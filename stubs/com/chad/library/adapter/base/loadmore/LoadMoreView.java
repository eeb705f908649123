// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): the "load more" row at the end of a
// BaseQuickAdapter list. A subclass names its layout and the three child views shown while loading,
// after a failed load and at the end of the data; this class shows the one matching the state.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                show(holder, getLoadingViewId());
                break;
            case STATUS_FAIL:
                show(holder, getLoadFailViewId());
                break;
            case STATUS_END:
                show(holder, getLoadEndViewId());
                break;
            case STATUS_DEFAULT:
            default:
                show(holder, 0);
                break;
        }
    }

    private void show(BaseViewHolder holder, int shownId) {
        int[] ids = {getLoadingViewId(), getLoadFailViewId(), getLoadEndViewId()};
        for (int id : ids) {
            if (id != 0) {
                holder.setGone(id, id == shownId);
            }
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    /** Whether the row disappears, instead of showing the end view, once the data has ended. */
    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return mLoadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
