/*
 * A ViewFlipper fed from a small adapter. setDataAdapter replaces all children with the adapter's
 * views, each set to report its position when tapped. startScroll flips through them every three
 * seconds.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows the adapter's views one at a time, moving on every few seconds; a tap tells the listener
 * the position shown.
 */
public class LimitScrollerView extends ViewFlipper {

    public interface DataAdapter {
        View getView(int position);

        int getCount();
    }

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    private OnItemClickListener listener;

    public LimitScrollerView(Context context) {
        super(context);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataAdapter(DataAdapter adapter) {
        // Earlier views are removed, so a new adapter replaces the old views rather than adding to
        // them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener receives the boxed position index, not a data item.
                    listener.onItemClick(position);
                }
            });
            addView(view);
        }
    }

    public void startScroll() {
        setFlipInterval(3000);
        // With one view or none there is nothing to flip to, so flipping is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
