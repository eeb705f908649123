// Stand-in for the pager the app keeps in the RecyclerViewPager package
// (com.lsjwzh.widget.recyclerviewpager, not served): a LoopRecyclerViewPager whose paging by touch
// can be switched off (setPagingEnabled(false)); code can still scroll it.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwitchTouchViewPager extends LoopRecyclerViewPager {

    private boolean pagingEnabled = true;

    public SwitchTouchViewPager(Context context) {
        super(context);
    }

    public SwitchTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTouchViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pagingEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return pagingEnabled && super.onTouchEvent(e);
    }
}
