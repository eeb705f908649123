// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager, not served): a RecyclerView
// that turns pages like a ViewPager. After a drag the list settles on the nearest page, or on the
// next one once the drag passed triggerOffset of a page; a fling moves one page, or more as the
// velocity (scaled by flingFactor) allows.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {

    private float mTriggerOffset = 0.25f;
    private float mFlingFactor = 0.15f;
    private int mTargetPosition = 0;
    private boolean mPendingScroll = false;
    private int mPositionOnTouchDown = NO_POSITION;
    private boolean mFlung = false;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Share of a page (0..1) a drag must pass to turn to the next page. */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    /** Scales the fling velocity that decides how many pages a fling turns. */
    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    /** Adapter position of the page shown (or about to be shown after scrollToPosition). */
    public int getCurrentPosition() {
        if (!mPendingScroll) {
            int center = centerChildPosition();
            if (center != NO_POSITION) {
                return center;
            }
        }
        return mTargetPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        mTargetPosition = position;
        mPendingScroll = true;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        snapTo(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mPendingScroll = false;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager lm = getLayoutManager();
        if (lm == null || getAdapter() == null) {
            return super.fling(velocityX, velocityY);
        }
        boolean horizontal = lm.canScrollHorizontally();
        int velocity = horizontal ? velocityX : velocityY;
        int page = horizontal ? getWidth() : getHeight();
        if (velocity == 0 || page == 0) {
            return false;
        }
        int count = (int) (velocity * mFlingFactor / page);
        if (count == 0) {
            count = Integer.signum(velocity);
        }
        int from = mPositionOnTouchDown != NO_POSITION ? mPositionOnTouchDown : getCurrentPosition();
        mFlung = true;
        snapTo(from + count);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            mPositionOnTouchDown = getCurrentPosition();
            mFlung = false;
        } else if (state == SCROLL_STATE_IDLE) {
            if (!mFlung) {
                settle();
            }
            mFlung = false;
            mPositionOnTouchDown = NO_POSITION;
        }
    }

    /** Turns to the page the drag points at, or lines up the nearest one. */
    private void settle() {
        View child = centerChild();
        if (child == null) {
            return;
        }
        int position = getChildAdapterPosition(child);
        boolean horizontal = getLayoutManager().canScrollHorizontally();
        int offset = horizontal ? child.getLeft() - getPaddingLeft() : child.getTop() - getPaddingTop();
        int page = horizontal ? child.getWidth() : child.getHeight();
        int target = position;
        if (position == mPositionOnTouchDown && page > 0) {
            if (offset > page * mTriggerOffset) {
                target = position - 1;
            } else if (-offset > page * mTriggerOffset) {
                target = position + 1;
            }
        }
        if (target == position && offset == 0) {
            mTargetPosition = position;
            return;
        }
        snapTo(target);
    }

    /** Scrolls smoothly until the page at position starts at the list's start edge. */
    private void snapTo(int position) {
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        if (adapter == null || lm == null || adapter.getItemCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(adapter.getItemCount() - 1, position));
        mTargetPosition = position;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        lm.startSmoothScroll(scroller);
    }

    private View centerChild() {
        LayoutManager lm = getLayoutManager();
        if (lm == null || getChildCount() == 0) {
            return null;
        }
        boolean horizontal = lm.canScrollHorizontally();
        int center = horizontal ? getWidth() / 2 : getHeight() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2
                    : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private int centerChildPosition() {
        View child = centerChild();
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }
}
