/*
 * When paging is off, both touch entry points return false, so the pager neither takes touches
 * from its children nor drags itself. setCurrentItem is not affected, so code can still change the
 * page.
 */
package ltd.deepblue.eip.view.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging by touch can be switched off (setPagingEnabled(false)); code can still
 * change the page.
 */
public class SwitchTouchViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public SwitchTouchViewPager(Context context) {
        super(context);
    }

    public SwitchTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with paging off the super method is never called for these
        // events.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
