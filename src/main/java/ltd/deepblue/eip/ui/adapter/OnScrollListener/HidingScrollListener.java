/*
 * Turns vertical scroll deltas into hide and show calls. Scrolling down while visible, or up while
 * hidden, adds to the running sum; scrolling the other way is ignored.
 */
package ltd.deepblue.eip.ui.adapter.OnScrollListener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sums the vertical scroll in the current direction and calls onHide/onShow
 * once it passes a small threshold.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private boolean visible = true;
    private int scrollDistance = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The check runs before this event's dy is added, so the callback fires one event later.
        // For example, dy 5 while visible makes the sum 5, and the following call then hides.
        if((scrollDistance>1) && visible) {
            onHide();
            visible = false;
            scrollDistance = 0;
        } else if ((scrollDistance<-1) && !visible) {
            onShow();
            visible = true;
            scrollDistance = 0;
        }

        if((visible && (dy>0)) || (!visible && (dy<0))) {
            scrollDistance = scrollDistance+dy;
        }
    }

    public abstract void onHide();
    public abstract void onShow();

}
