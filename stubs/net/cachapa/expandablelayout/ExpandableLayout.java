// Stand-in for ExpandableLayout (net.cachapa.expandablelayout, not served): a FrameLayout that shows
// its content at a fraction of its full height, animating between collapsed (0, and GONE) and
// expanded (full height). It starts collapsed; toggle() switches, and the listener is told which
// way it goes.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    private float expansion = 0f;
    private float targetExpansion = 0f;
    private ValueAnimator animator;
    private OnExpansionListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setListener(OnExpansionListener listener) {
        this.listener = listener;
    }

    /** Collapses the layout if it is expanded (or expanding), otherwise expands it. */
    public void toggle() {
        if (targetExpansion == 1f) {
            animateTo(0f);
            if (listener != null) {
                listener.onCollapsed();
            }
        } else {
            animateTo(1f);
            if (listener != null) {
                listener.onExpanded();
            }
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        targetExpansion = target;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setExpansion(float value) {
        expansion = value;
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }
}
