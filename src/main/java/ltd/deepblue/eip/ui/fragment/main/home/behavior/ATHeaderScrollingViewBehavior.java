/*
 * Sizes and places the view that scrolls under a header, the header being the one
 * findFirstDependency picks. The view gets the parent's height minus the header's height plus the
 * header's scroll range, so once the header has moved by that range the view fills the space left.
 * Its top sits at the header's bottom, and ATViewOffsetBehavior's offset is applied after that.
 */
package ltd.deepblue.eip.ui.fragment.main.home.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;

import java.util.List;

/**
 * The Behavior of the scrolling view below a header: measured to the height left once the header
 * has scrolled by its range, and laid out just below the header.
 */
public abstract class ATHeaderScrollingViewBehavior extends ATViewOffsetBehavior<View> {
    /**
     * Scratch rectangles, reused by every layout pass.
     */
    private final Rect tempRect1 = new Rect();
    private final Rect tempRect2 = new Rect();

    public ATHeaderScrollingViewBehavior() {
    }

    public ATHeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Only views sized to match or wrap the parent are measured here; a fixed height, or a
        // missing header, returns false and keeps the default measure.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View header = findFirstDependency(parent.getDependencies(child));
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // An unspecified height spec has size 0, so the parent's current height is used
                // instead.
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }
                // With the default range equal to the header's height, the view gets the full
                // height: parent 1000, header 300 and range 300 give 1000, while a range of 200
                // gives 900.
                int height = availableHeight - header.getMeasuredHeight() + getScrollRange(header);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                        childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findFirstDependency(parent.getDependencies(child));
        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = tempRect1;
            // The bottom edge reaches below the parent by the header's bottom, so a view measured
            // taller than the room under the header is not cut short.
            available.set(parent.getPaddingLeft() + lp.leftMargin, header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);
            Rect out = tempRect2;
            int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | GravityCompat.START : lp.gravity;
            GravityCompat.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);
            child.layout(out.left, out.top, out.right, out.bottom);
        } else {
            super.layoutChild(parent, child, layoutDirection);
        }
    }

    protected abstract View findFirstDependency(List<View> views);

    protected int getScrollRange(View v) {
        return v.getMeasuredHeight();
    }
}
