package ltd.deepblue.eip.view.bottomNavigatorView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of action items; a tap on the item at position i is reported as onItemClick(i, item).
 * The items are the children of the row's first child when that is a ViewGroup (an inflated
 * layout), otherwise the row's own children.
 */
public class BottomNavigatorView extends LinearLayout {

    public interface OnBottomItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnBottomItemClickListener listener;

    public BottomNavigatorView(Context context) {
        this(context, null);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomNavigatorViewItemClickListener(OnBottomItemClickListener listener) {
        this.listener = listener;
        ViewGroup items = getChildCount() == 1 && getChildAt(0) instanceof ViewGroup
                ? (ViewGroup) getChildAt(0) : this;
        for (int i = 0; i < items.getChildCount(); i++) {
            final int position = i;
            items.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BottomNavigatorView.this.listener != null) {
                        BottomNavigatorView.this.listener.onItemClick(position, v);
                    }
                }
            });
        }
    }
}
