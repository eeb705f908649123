/*
 * For an attached ViewPager, rebuilds one small round dot per adapter page. The current page's dot
 * is solid white and the rest are half-transparent white, and the dots are recoloured from the
 * pager's page-selected callback.
 */
package ltd.deepblue.eip.view.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot in white.
 */
public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        // A pager without an adapter gives zero dots, and old dots are removed first, so the dot
        // count follows the current adapter.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The dot size is 6dp in pixels, truncated: at density 3 a dot is 18px, with 9px margins
        // on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Every dot gets a fresh oval drawable, and a position outside the dot range leaves
            // all dots dimmed.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackground(dot);
        }
    }
}
