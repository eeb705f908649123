/*
 * Paints in onDraw, beneath the children, and reserves no item offsets, so each line covers the
 * child's own last pixel row or column.
 */
package ltd.deepblue.eip.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel lines of the drawable below and right of each grid cell.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public GridDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line spans the child's width. For example, a child from x 0 to 100 with
            // bottom 50 gets the rectangle 0..100 by 49..50.
            divider.setBounds(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom());
            divider.draw(c);
            // The one drawable is reused for both lines, so its bounds must be reset before each
            // draw.
            divider.setBounds(child.getRight() - 1, child.getTop(), child.getRight(), child.getBottom());
            divider.draw(c);
        }
    }
}
