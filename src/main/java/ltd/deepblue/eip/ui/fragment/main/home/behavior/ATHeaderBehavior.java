/*
 * Turns touches on a header into changes of its vertical offset, on top of ATViewOffsetBehavior's
 * stored offset. onInterceptTouchEvent watches a press until it passes the touch slop, then claims
 * the gesture so onTouchEvent receives the rest. Moves call scroll(), and the release hands the
 * tracked velocity to fling(), which drives the offset frame by frame through FlingRunnable. Both
 * touch methods share the pointer id, last Y and velocity tracker, which resetScrollState clears.
 * Subclasses choose whether and how far the header drags through canDragView, getMaxDragOffset and
 * getScrollRangeForDragFling.
 */
package ltd.deepblue.eip.ui.fragment.main.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

/**
 * A header moved by its offset: dragged by touch, flung with an OverScroller, and scrolled by
 * nested scrolls through scroll(), always kept between the given min and max offsets.
 */
public abstract class ATHeaderBehavior<V extends View> extends ATViewOffsetBehavior<V> {
    private static final int INVALID_POINTER = -1;

    private Runnable flingRunnable;
    private View flingView;
    private OverScroller scroller;
    private boolean isBeingDragged;
    private int activePointerId = INVALID_POINTER;
    private int lastMotionY;
    /**
     * -1 marks the slop as not yet read; it is fetched lazily from the parent's context because
     * the no-argument constructor has none.
     */
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;

    public ATHeaderBehavior() {
    }

    public ATHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // canDragView is false here, so unless a subclass overrides it no press is tracked
                // and the header never drags.
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    lastMotionY = y;
                    activePointerId = ev.getPointerId(0);
                    ensureVelocityTracker();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                int index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    break;
                }
                int y = (int) ev.getY(index);
                // Only vertical travel beyond the slop starts a drag: with slop 8, a press at
                // y=300 moving to y=305 is ignored, while a move to y=290 starts one.
                if (Math.abs(y - lastMotionY) > touchSlop) {
                    isBeingDragged = true;
                    lastMotionY = y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetScrollState();
                break;
            default:
                break;
        }
        // Recording here means the velocity at release also covers movement seen before the
        // gesture was claimed.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (parent.isPointInChildBounds(child, x, y) && canDragView(child)) {
                    lastMotionY = y;
                    activePointerId = ev.getPointerId(0);
                    ensureVelocityTracker();
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    return false;
                }
                int y = (int) ev.getY(index);
                // dy is positive when the finger moves up; scroll() subtracts it, so the header
                // moves up and the offset falls.
                int dy = lastMotionY - y;
                if (!isBeingDragged && Math.abs(dy) > touchSlop) {
                    isBeingDragged = true;
                    // The slop is taken off the first step so the header does not jump by it: with
                    // slop 8, a first move of 30 up gives dy 22, taking the offset from 0 to -22.
                    dy = dy > 0 ? dy - touchSlop : dy + touchSlop;
                }
                if (isBeingDragged) {
                    lastMotionY = y;
                    // The offset stays within [getMaxDragOffset, 0], by default between minus the
                    // header's height and its laid-out place; a header of height 0 gives a minimum
                    // of 0, which moves nothing.
                    scroll(parent, child, dy, getMaxDragOffset(child), 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocity is in pixels per second, positive when the finger moves down, and
                    // is read before resetScrollState recycles the tracker.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    fling(parent, child, -getScrollRangeForDragFling(child), 0, yvel);
                }
                resetScrollState();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetScrollState();
                break;
            default:
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return true;
    }

    /** Ends a drag: forgets the pointer and the velocity. */
    protected void resetScrollState() {
        isBeingDragged = false;
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Stops a running fling where it is. */
    protected void stopFling() {
        if (flingRunnable != null) {
            flingView.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset) {
        return setHeaderTopBottomOffset(parent, header, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** Moves the header to newOffset clamped to [minOffset, maxOffset]; gives the distance moved, negated. */
    public int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        // Nothing moves when minOffset is 0 or the current offset already lies outside the range.
        // For example, current -10, new -50 and range [-40, 0] clamp to -40 and return 30.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }

    /**
     * The base from which scroll() computes the new offset; subclasses may override it.
     */
    protected int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    protected final int scroll(CoordinatorLayout coordinatorLayout, V header, int dy, int minOffset, int maxOffset) {
        return setHeaderTopBottomOffset(coordinatorLayout, header, getTopBottomOffsetForScrollingSibling() - dy, minOffset, maxOffset);
    }

    protected boolean fling(CoordinatorLayout coordinatorLayout, final V layout, int minOffset, int maxOffset, float velocityY) {
        stopFling();
        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        // computeScrollOffset is true while the fling still has frames; a fling too weak to move
        // ends at once through onFlingFinished.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(coordinatorLayout, layout);
            flingView = layout;
            ViewCompat.postOnAnimation(layout, flingRunnable);
            return true;
        }
        onFlingFinished(coordinatorLayout, layout);
        return false;
    }

    protected void onFlingFinished(CoordinatorLayout parent, V layout) {
    }

    protected boolean canDragView(V view) {
        return false;
    }

    protected int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    protected int getScrollRangeForDragFling(V view) {
        return view.getHeight();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Each run copies the scroller's current Y into the offset and posts itself again for the next
     * frame until the scroller is done. It uses the unbounded setHeaderTopBottomOffset because the
     * scroller already keeps Y inside the fling's range.
     */
    private class FlingRunnable implements Runnable {
        private final CoordinatorLayout parent;
        private final V layout;

        FlingRunnable(CoordinatorLayout parent, V layout) {
            this.parent = parent;
            this.layout = layout;
        }

        @Override
        public void run() {
            if (layout != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    setHeaderTopBottomOffset(parent, layout, scroller.getCurrY());
                    ViewCompat.postOnAnimation(layout, this);
                } else {
                    onFlingFinished(parent, layout);
                }
            }
        }
    }
}
