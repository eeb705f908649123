/*
 * Sets vertical gaps between RecyclerView items through offsets only, with both 17dp spacings
 * converted to pixels once in the constructor.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;

public class NewsItemDecoration extends RecyclerView.ItemDecoration {

    private float topSpacing;
    private float bottomSpacing;

    public NewsItemDecoration() {
        topSpacing = DensityUtils.dp2px(App.getAppContext(), 17);
        bottomSpacing = DensityUtils.dp2px(App.getAppContext(), 17);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // Every item gets a top gap, and only position 0 uses topSpacing, so changing topSpacing
        // affects just the space above the first item.
        if (position == 0) {
            outRect.top = (int) topSpacing;
        } else {
            outRect.top = (int) bottomSpacing;
        }
        // Only the final adapter item gets a bottom gap; with 3 items, each gets 17dp above and
        // position 2 also 17dp below.
        if (position + 1 == parent.getAdapter().getItemCount()) {
            outRect.bottom = (int) bottomSpacing;
        }
    }
}
