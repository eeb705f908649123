/*
 * Lays out a CoordinatorLayout header as a vertical stack: a bar, then a snap section, then every
 * other child in order. Its nested Behavior moves the whole header by a top/bottom offset between
 * 0 (expanded) and minus getScrollRange (collapsed), in response to nested scrolls and flings from
 * a scrolling sibling. Each offset change is reported to the registered HeaderOffsetListener
 * instances. When a collapsing fling overshoots the header's bounds, the excess is handed to a
 * HeaderFlingUnConsumedListener. When a gesture ends part-way through the snap section, the header
 * animates to the nearer edge, and setExpanded records a request that the Behavior applies on the
 * next layout pass.
 */
package ltd.deepblue.eip.ui.fragment.main.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.fragment.main.home.behavior.ATHeaderBehavior;

import logging.Logger;

@CoordinatorLayout.DefaultBehavior(AliHeaderView.Behavior.class)
public class AliHeaderView extends ViewGroup {

    private View barView;
    private View quickStartView;
    /**
     * Holds every child except the bar and the snap section, in child order; their heights,
     * together with the snap section's, make up the scroll range.
     */
    private List<View> scrollableViews;

    /**
     * A single listener; setting a new one replaces the old one.
     */
    private HeaderFlingUnConsumedListener unConsumedListener;

    public AliHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public AliHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created lazily on the first add.
     */
    private List<HeaderOffsetListener> offsetListeners;

    /**
     * Holds 0, COLLAPSED_FLAG or EXPANDED_FLAG.
     */
    private int expandState;

    public void addOffsetListener(HeaderOffsetListener listener) {
        if (offsetListeners == null) {
            offsetListeners = new ArrayList<>();
        }
        // Duplicate registrations are ignored, so each listener is called once per dispatch.
        if (offsetListeners.contains(listener)) {
            return;
        }
        offsetListeners.add(listener);
    }

    public void removeOffsetListener(HeaderOffsetListener listener) {
        // Removing a listener when none are registered does nothing.
        if (offsetListeners == null || offsetListeners.size() == 0) {
            return;
        } else {
            offsetListeners.remove(listener);
        }
    }

    /**
     * Called after every offset the Behavior sets and on every layout pass, so listeners can
     * receive the same offset more than once.
     */
    private void dispatchOffsetChanged(int offset) {
        if (offsetListeners != null) {
            for (HeaderOffsetListener listener : offsetListeners) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    private int getCollapseSnapOffset() {
        return quickStartView.getHeight();
    }

    /**
     * Children get MarginLayoutParams because onMeasure uses measureChildWithMargins, which casts
     * each child's params to that type.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(super.generateLayoutParams(attrs));
    }


    public View getBar() {
        return barView;
    }

    /**
     * Returns null when the header is not inside a CoordinatorLayout or when its behavior is not
     * this class's Behavior.
     */
    public Behavior getBehavior() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
            CoordinatorLayout.Behavior behavior = clp.getBehavior();
            if (behavior instanceof Behavior) {
                return (Behavior) behavior;
            }
        }
        return null;
    }

    public View getQuickStartView() {
        return quickStartView;
    }

    /**
     * Uses the laid-out height, unlike getScrollRange, which uses measured heights; the Behavior
     * uses this value as the snap range.
     */
    public int getQuickStartViewHeight() {
        return quickStartView.getHeight();
    }

    /**
     * Sums the measured heights of the snap section and every scrollable child, leaving the bar
     * out. For example, a snap section of 120 with scrollables of 200 and 80 gives 400, so the
     * fully collapsed offset is -400.
     */
    public int getScrollRange() {
        int range = 0;
        range += quickStartView.getMeasuredHeight();
        if (scrollableViews != null) {
            for (View scrollableView : scrollableViews) {
                range += scrollableView.getMeasuredHeight();
            }
        }
        return range;
    }

    public List<View> getScrollableViews() {
        return scrollableViews;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount < 2) {
            throw new IllegalStateException("Child count must >= 2");
        }
        // The bar and snap section are found by id anywhere under this view, and onLayout,
        // onMeasure-dependent code and getScrollRange dereference both, so both ids must be
        // present.
        barView = findViewById(R.id.alipay_bar);
        quickStartView = findViewById(R.id.alipay_snap);
        scrollableViews = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == barView || child == quickStartView) {
                continue;
            }
            scrollableViews.add(child);
        }
        // Moving the bar to the end of the child order makes it draw over the other children.
        // scrollableViews was built before this move, so its order is unaffected, but onMeasure
        // now measures the bar last.
        barView.bringToFront();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks the children top to bottom from the top padding, without applying margins; for
        // example, with padding 0, a bar of 56 and a snap section of 120, the first scrollable
        // child starts at 176.
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();

        barView.layout(paddingLeft, paddingTop,
                paddingLeft + barView.getMeasuredWidth(), paddingTop + barView.getMeasuredHeight());
        paddingTop += barView.getMeasuredHeight();

        quickStartView.layout(paddingLeft, paddingTop,
                paddingLeft + quickStartView.getMeasuredWidth(), paddingTop + quickStartView.getMeasuredHeight());
        paddingTop += quickStartView.getMeasuredHeight();

        for (View view : scrollableViews) {
            view.layout(paddingLeft, paddingTop,
                    paddingLeft + view.getMeasuredWidth(), paddingTop + view.getMeasuredHeight());
            paddingTop += view.getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A height spec size of zero, as an UNSPECIFIED spec may carry, is treated as unbounded.
        if (height == 0) height = Integer.MAX_VALUE;

        int childCount = getChildCount();
        int total_height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child gets the full inner width exactly and at most the remaining height;
            // total_height is passed as height already used, so later children get less room.
            measureChildWithMargins(child,
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    0,
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST),
                    total_height);
            total_height += child.getMeasuredHeight();
        }
        // The reported height is the sum of the child heights plus vertical padding, whatever
        // height the spec allowed.
        setMeasuredDimension(width, total_height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * This only records the state; Behavior.onLayoutChild applies it once on the next layout pass
     * and then clears it.
     */
    public void setExpanded(boolean expanded) {
        this.expandState = expanded ? EXPANDED_FLAG : COLLAPSED_FLAG;
        requestLayout();
    }

    public void setOnHeaderFlingUnConsumedListener(HeaderFlingUnConsumedListener listener) {
        this.unConsumedListener = listener;
    }

    /**
     * These are separate bits, and 0 means no expand or collapse state is pending.
     */
    private static final int COLLAPSED_FLAG = 0x01 << 0;
    private static final int EXPANDED_FLAG = 0x01 << 4;
    @SuppressWarnings("unused")
    private static final int EXPANDED_ALT_FLAG = 0x01 << 4;

    public interface HeaderOffsetListener {
        void onOffsetChanged(AliHeaderView headerView, int offset);
    }

    public interface HeaderFlingUnConsumedListener {
        /**
         * Receives the fling's target offset and the part of the step the header could not take.
         * Its return value is added to the consumed amount that setHeaderTopBottomOffset reports.
         */
        int onHeaderFlingUnConsumed(AliHeaderView headerView, int target, int consumed);
    }

    public static class Behavior extends ATHeaderBehavior<AliHeaderView> {
        /**
         * Weak reference to the target of the last nested scroll. It is set when that scroll
         * stops, cleared when a new one starts, and read by canDragView.
         */
        private WeakReference<View> scrollingViewRef;
        /**
         * Set when the header absorbs a downward overscroll in onNestedScroll; while it is set,
         * onNestedPreScroll leaves upward scrolls to the content.
         */
        private boolean nestedScrollLocked;
        private ValueAnimator offsetAnimator;
        /**
         * Set when onNestedPreFling starts a fling. It is cleared when the snap animator ends or
         * is cancelled, and when a nested scroll starts. While set, onStopNestedScroll does not
         * snap.
         */
        private volatile boolean animationRunning;

        /**
         * While set, offsets are clamped to the saved bounds and any overshoot is reported to the
         * layout's HeaderFlingUnConsumedListener.
         */
        private volatile boolean flingClamped;
        /**
         * Running total of the negated listener returns during the current clamped fling; it is
         * subtracted from each new overshoot.
         */
        private int consumedDuringFling;
        private int savedMinOffset;
        private int savedMaxOffset;

        public Behavior() {
            super();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Animates from the current offset to the target through setHeaderTopBottomOffset,
         * cancelling any animation already running.
         */
        private void animateToOffset(final CoordinatorLayout coordinatorLayout, final AliHeaderView alihead, int offset, int duration) {
            int currentOffset = getTopAndBottomOffset();
            Logger.debug("k====", offset, alihead.getQuickStartViewHeight());
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
            // The animator is created once. Its update listener captures the coordinatorLayout and
            // header passed on that first call, and later calls reuse the same animator.
            if (offsetAnimator == null) {
                offsetAnimator = new ValueAnimator();
                offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setHeaderTopBottomOffset(coordinatorLayout, alihead, (Integer) animation.getAnimatedValue());
                    }
                });
                offsetAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationRunning = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                offsetAnimator.cancel();
            }
            offsetAnimator.setDuration(duration);
            offsetAnimator.setIntValues(currentOffset, offset);
            offsetAnimator.start();
        }

        private void animateToOffsetWithVelocity(CoordinatorLayout coordinatorLayout, AliHeaderView baseLayout,
                                                 int offset, float velocity) {
            // Measures the distance from getTopBottomOffsetForScrollingSibling to the target. With
            // a velocity, the duration is distance over speed in ms; for example, 300 px at 1500
            // px/s gives 200 ms.
            int distance = Math.abs(getTopBottomOffsetForScrollingSibling() - offset);
            final float velocityAbs = Math.abs(velocity);
            final int duration;
            if (velocityAbs > 0) {
                duration = Math.round(1000 * (distance / velocityAbs));
            } else {
                // Without a velocity, the duration scales up from 150 ms; for example, 140 px on a
                // 700 px header gives (0.2 + 1) * 150 = 180 ms.
                final float distanceRatio = (float) distance / baseLayout.getHeight();
                duration = (int) ((distanceRatio + 1) * 150);
            }
            animateToOffset(coordinatorLayout, baseLayout, offset, duration);
        }

        @Override
        protected void resetScrollState() {
            super.resetScrollState();
            // Beyond the parent's reset, this stops any snap animation and any fling and drops the
            // fling clamp.
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
            flingClamped = false;
            stopFling();
        }

        @Override
        protected boolean canDragView(AliHeaderView alipayToolbar) {
            // When a last scroll target is known, dragging needs that view shown, scrolled to its
            // top, and the header not fully collapsed; a cleared weak reference blocks dragging.
            // With no reference, dragging is allowed.
            if (scrollingViewRef != null) {
                View scrollView = scrollingViewRef.get();
                return scrollView != null && scrollView.isShown()
                        && !ViewCompat.canScrollVertically(scrollView, -1)
                        && getTopAndBottomOffset() > -alipayToolbar.getScrollRange();
            }
            return true;
        }

        public boolean snapToEdgeIfNeeded(CoordinatorLayout coordinatorLayout, final AliHeaderView alihead) {
            final int offset = getTopAndBottomOffset();
            int snapRange = alihead.getQuickStartViewHeight();
            Log.d("=====checkSnap", String.format("offset:%d,snapRange:%d", offset, snapRange));
            // Snaps only strictly inside the snap section, between 0 and minus its height. Offsets
            // at an edge or within the scrollable sections are left alone, and the method returns
            // false.
            if (offset <= -snapRange || offset >= 0) {
                return false;
            } else {
                // Past 30% of the section the header collapses, otherwise it expands; with a 200
                // px section, -70 goes to -200 and -50 goes to 0.
                int target = offset < -snapRange * 0.3 ? -snapRange : 0;
                Log.d("=====target", String.format("target:%d", target));
                // A velocity of 0 selects the height-based duration.
                animateToOffsetWithVelocity(coordinatorLayout, alihead, target, 0);
                return true;
            }
        }

        @Override
        protected boolean fling(CoordinatorLayout coordinatorLayout, AliHeaderView layout, int minOffset, int maxOffset, float velocityY) {
            // A negative velocity moves the header toward collapse. The real bounds are saved and
            // the parent gets unbounded ones; setHeaderTopBottomOffset reapplies the saved bounds
            // so the overshoot can be measured and forwarded.
            if (velocityY < 0) {
                flingClamped = true;
                consumedDuringFling = 0;
                savedMinOffset = minOffset;
                savedMaxOffset = maxOffset;
                minOffset = Integer.MIN_VALUE;
                maxOffset = Integer.MAX_VALUE;
            }
            return super.fling(coordinatorLayout, layout, minOffset, maxOffset, velocityY);
        }

        @Override
        protected int getScrollRangeForDragFling(AliHeaderView alipayToolbar) {
            return alipayToolbar.getScrollRange();
        }

        @Override
        protected int getMaxDragOffset(AliHeaderView alipayToolbar) {
            // Drags can move the header up to the fully collapsed offset.
            return -alipayToolbar.getScrollRange();
        }

        @Override
        protected void onFlingFinished(CoordinatorLayout parent, AliHeaderView layout) {
            // Clearing the clamp before snapping keeps the snap animation's updates from being
            // clamped to the fling bounds or reported as unconsumed.
            flingClamped = false;
            snapToEdgeIfNeeded(parent, layout);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, AliHeaderView abl, int layoutDirection) {

            // A pending expand state is applied after the parent lays the header out. Collapse is
            // tested first, and clearing the state makes each setExpanded call take effect once.
            boolean handled = super.onLayoutChild(coordinatorLayout, abl, layoutDirection);
            if (abl.expandState != 0) {
                if ((abl.expandState & AliHeaderView.COLLAPSED_FLAG) != 0) {
                    setHeaderTopBottomOffset(coordinatorLayout, abl, -abl.getScrollRange());
                } else if ((abl.expandState & AliHeaderView.EXPANDED_FLAG) != 0) {
                    setHeaderTopBottomOffset(coordinatorLayout, abl, 0);
                }
                abl.expandState = 0;
            }

            // Listeners receive the current offset after every layout, even when it did not
            // change.
            abl.dispatchOffsetChanged(getTopAndBottomOffset());

            return handled;
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AliHeaderView layout, View target, float velocityX, float velocityY) {
            // An upward content fling (positive velocityY) is taken over while the header can
            // still collapse. The header flings toward -scrollRange with the sign flipped, and
            // returning true keeps the content from flinging itself.
            if (velocityY > 0 && getTopAndBottomOffset() > -layout.getScrollRange()) {
                fling(coordinatorLayout, layout, -layout.getScrollRange(), 0, -velocityY);
                animationRunning = true;
                return true;
            }
            return false;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AliHeaderView layout, View target, int dx, int dy, int[] consumed) {
            // 向上滑动时由头部先消费滚动距离。
            if (dy > 0 && !nestedScrollLocked) {
                // Skipped while nestedScrollLocked is set. Otherwise the header takes dy within
                // [-scrollRange, 0] and reports what scroll returned as the consumed vertical
                // distance.
                consumed[1] = scroll(coordinatorLayout, layout, dy, -layout.getScrollRange(), 0);
            }
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AliHeaderView child, View directTargetChild, View target, int nestedScrollAxes) {
            // Starts only for vertical scrolls with a nonzero range, and only when the parent's
            // height minus the target's height is at most the header's height; for example, parent
            // 2000, target 1700 and header 400 give 300 <= 400.
            boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) > 0
                    && child.getScrollRange() > 0 && parent.getHeight() - directTargetChild.getHeight() <= child.getHeight();

            if (started && offsetAnimator != null) {
                offsetAnimator.cancel();
            }

            // Scroll state is reset whether or not the scroll starts.
            scrollingViewRef = null;
            animationRunning = false;
            flingClamped = false;
            stopFling();

            return started;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, AliHeaderView layout, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

            // A negative unconsumed dy means the content reached its top while the user pulled
            // down. The header expands by that amount and locks, so upward pre-scrolls go to the
            // content until an onNestedScroll with non-negative unconsumed dy clears the lock.
            if (dyUnconsumed < 0) {
                scroll(coordinatorLayout, layout, dyUnconsumed, -layout.getScrollRange(), 0);
                nestedScrollLocked = true;
            } else {
                nestedScrollLocked = false;
            }
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AliHeaderView abl, @NonNull View target, int type) {
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
            // After a fling started in onNestedPreFling, snapping is left to onFlingFinished.
            if (!animationRunning) {
                snapToEdgeIfNeeded(coordinatorLayout, abl);
            }
            nestedScrollLocked = false;
            // The stopped target becomes the view that canDragView checks.
            scrollingViewRef = new WeakReference<>(target);

            Log.d("=====onStopNestedScroll", target.toString());
        }

        @Override
        public int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, AliHeaderView layout, int newOffset, int minOffset, int maxOffset) {
            final int curOffset = getTopAndBottomOffset();
            // During a clamped fling the bounds are intersected with the saved ones, so the
            // unbounded limits passed to fling still stop at the real edges.
            if (flingClamped) {
                minOffset = Math.max(savedMinOffset, minOffset);
                maxOffset = Math.min(savedMaxOffset, maxOffset);
            }
            int consumed = super.setHeaderTopBottomOffset(coordinatorLayout, layout, newOffset, minOffset, maxOffset);
            layout.dispatchOffsetChanged(getTopAndBottomOffset());

            if (flingClamped && layout.unConsumedListener != null) {
                // Computes the overshoot for this step: the requested move plus what super reports
                // as consumed, minus what listeners already took in this fling. For example, with
                // current -300, target -450 and consumed 100, the result is -450 + 300 + 100 - 0 =
                // -50.
                int unConsumed = newOffset - curOffset + consumed - consumedDuringFling;
                int unConsumedConsumed = 0;
                // The listener is called only for a nonzero remainder. Its return is added to
                // consumed, and its negation is added to consumedDuringFling.
                if (unConsumed != 0) {
                    unConsumedConsumed = layout.unConsumedListener.onHeaderFlingUnConsumed(layout, newOffset, unConsumed);
                }
                consumedDuringFling += -unConsumedConsumed;
                consumed += unConsumedConsumed;
            }
            return consumed;
        }

        // Nested flings are never handled here.
        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AliHeaderView layout, View target, float velocityX, float velocityY, boolean consumed) {
            return false;
        }
    }

}
