/*
 * Places a scrolling content view below an AliHeaderView inside a CoordinatorLayout. The behavior
 * declares a dependency on any AliHeaderView sibling. Whenever that header moves,
 * onDependentViewChanged finds and caches the header, then shifts the content so its top lines up
 * with the header's bottom before handing over to the parent behavior. The scroll range of an
 * AliHeaderView is taken from the header itself.
 */
package ltd.deepblue.eip.ui.fragment.main.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.util.List;

import ltd.deepblue.eip.ui.fragment.main.home.view.AliHeaderView;

import logging.Logger;

public class APScrollingBehavior extends ATHeaderScrollingViewBehavior {

    private AliHeaderView headerView;
    AliHeaderView.HeaderOffsetListener offsetCallback;
    View contentView;

    public APScrollingBehavior() {
        super();
    }

    public APScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans the dependency list in order and returns the first AliHeaderView, or null when the
     * list holds none.
     */
    @Override
    protected AliHeaderView findFirstDependency(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            View view = views.get(i);
            if (view instanceof AliHeaderView) {
                return (AliHeaderView) view;
            }
        }
        return null;
    }

    /**
     * An AliHeaderView reports its own range, which is its snap section plus its scrollable
     * sections. Any other view falls back to the parent behavior's calculation.
     */
    @Override
    protected int getScrollRange(View v) {
        if (v instanceof AliHeaderView) {
            return ((AliHeaderView) v).getScrollRange();
        } else {
            return super.getScrollRange(v);
        }
    }

    private void setContentHeight(int height) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AliHeaderView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // The header is looked up once and cached, so later calls reuse the same instance.
        if (headerView == null) {
            headerView = findFirstDependency(parent.getDependencies(child));
        }

        if (headerView != null) {
            CoordinatorLayout.LayoutParams headerLayoutParams = (CoordinatorLayout.LayoutParams) headerView.getLayoutParams();
            CoordinatorLayout.Behavior barBehavior = headerLayoutParams.getBehavior();
            // The child moves only when the header is driven by AliHeaderView.Behavior; with any
            // other behavior it stays where it is before the super call.
            if (barBehavior instanceof AliHeaderView.Behavior) {
                int topAndBottomOffset = ((AliHeaderView.Behavior) barBehavior).getTopAndBottomOffset();
                Logger.debug("====onDependent", String.format("offset=%d,Top=%d", topAndBottomOffset, dependency.getBottom() - child.getTop()));
                // Shifts the child by the gap between the header's bottom and the child's top, so
                // the child's top lands on the header's bottom; for example, a header bottom of
                // 500 and a child top of 620 give a shift of -120.
                ViewCompat.offsetTopAndBottom(child, dependency.getBottom() - child.getTop());
            }
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }

}
