/*
 * Gives each chip after the first a 6 dp left offset, so gaps appear only between chips and the
 * first chip starts at the list edge.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap between the chips of the one-line filter summary.
 */
public class InvoiceMangeFilterLinearManagerDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Rounds the product, so 6 dp at density 2.625 is round(15.75), which is 16 px.
     */
    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed reports -1, so it gets no gap either. The other sides of outRect
        // stay at zero.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(dp(6), 0, 0, 0);
        }
    }
}
