/*
 * Adds 6dp of empty space above the first list row only, so the list begins slightly below the
 * RecyclerView's top while other rows get no offset.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;

public class ShareHistoryDecoration extends RecyclerView.ItemDecoration {

    private float topOffset;

    public ShareHistoryDecoration() {
        // Converted from dp to pixels once at construction, then truncated to int when applied to
        // the offset.
        topOffset = DensityUtils.dp2px(App.getAppContext(), 6f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = (int)topOffset;
        }
    }
}
