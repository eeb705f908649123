/*
 * Sets only a bottom offset on every row and leaves left, top and right at zero, so rows keep
 * their full width.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the reimburse home grid: a gap below each row.
 */
public class FragmentHomeItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Converts 8 dp through the system density and rounds: density 2.625 gives 21 px and
        // density 3.0 gives 24 px.
        outRect.set(0, 0, 0, Math.round(8 * Resources.getSystem().getDisplayMetrics().density));
    }
}
