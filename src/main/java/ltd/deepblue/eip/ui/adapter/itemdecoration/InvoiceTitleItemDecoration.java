/*
 * Adds a bottom offset of about 1 dp to every row and draws nothing, so the list background shows
 * between rows.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the invoice title rows apart (1dp below each).
 */
public class InvoiceTitleItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Adding 0.5 before the cast rounds the result: density 2.75 gives 3 px, 1.0 gives 1 px
        // and 0.75 gives 1 px.
        outRect.bottom = (int) (view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
