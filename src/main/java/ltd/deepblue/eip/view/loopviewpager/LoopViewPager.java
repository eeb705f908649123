/*
 * A Runnable re-posts itself on the view every 3000 ms while auto play is on, and each run moves
 * forward one page, wrapping to index 0 after the last. Attaching to a window restarts it from the
 * stored flag, and detaching removes it. setScrollDuration replaces the given pager's scroller by
 * reflection, so page moves take a fixed time.
 */
package ltd.deepblue.eip.view.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that, with auto play on, moves to the next page every few seconds and back to the
 * first after the last, at a settable scroll duration.
 */
public class LoopViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    private boolean autoPlay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing moves, but the run still re-posts itself.
            // With 4 pages, index 3 goes to (3 + 1) % 4 = 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first means repeated calls leave at most one run queued. Before attaching, only
        // the flag is kept, and onAttachedToWindow posts the run later.
        removeCallbacks(next);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(next, INTERVAL);
        }
    }

    /** Page changes of pager take duration ms. */
    public void setScrollDuration(ViewPager pager, final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The new Scroller reuses the pager's own interpolator and overrides only the duration
            // handed to startScroll.
            field.set(pager, new Scroller(pager.getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own duration
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlay(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
