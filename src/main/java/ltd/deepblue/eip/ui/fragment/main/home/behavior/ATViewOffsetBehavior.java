/*
 * Keeps a view's vertical offset across layout passes: each layout records where the view was
 * placed and reapplies the stored offset on top, so a relayout does not undo a scroll.
 */
package ltd.deepblue.eip.ui.fragment.main.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * A Behavior that lays its view out as the CoordinatorLayout would, then moves it up or down by
 * a kept offset.
 */
public class ATViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private V view;
    private int layoutTop;
    private int offsetTop;

    public ATViewOffsetBehavior() {
    }

    public ATViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        view = child;
        // Read after layout but before the offset, so layoutTop is the view's unshifted top.
        layoutTop = child.getTop();
        applyOffset();
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffset();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    private void applyOffset() {
        if (view != null) {
            // Moves by the gap between the wanted and the present shift: layoutTop 100, top 80 and
            // offset -50 move the view by -30, to 50.
            ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        }
    }
}
