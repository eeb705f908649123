/*
 * Pads every chip by 4 dp on all four sides, so neighbouring chips end up 8 dp apart and the outer
 * chips keep 4 dp from the list edge.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the filter chips of the filter grid.
 */
public class InvoiceMangeFilterGridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // At density 3.0 each side is 12 px, because every one of the four calls does the same
        // conversion.
        outRect.set(dp(4), dp(4), dp(4), dp(4));
    }
}
