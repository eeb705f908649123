/*
 * Reserves a strip below each row in getItemOffsets and paints that strip in onDraw with the
 * caller's paint. Both use the same height, so the line fills exactly the reserved gap.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line under each row, drawn with the given paint.
 */
public class BottomDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    /**
     * Half the system density, rounded, but at least 1. Density 3.0 gives 2 px, 1.0 rounds 0.5 up
     * to 1, and 0.75 rounds to 0 and is raised to 1.
     */
    private final int height = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density / 2));

    public BottomDecoration(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle starts at the child's bottom, inside the gap from getItemOffsets, so
            // it never covers the row itself.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
