/*
 * Adds 12dp of vertical spacing around RecyclerView items through offsets only, converting the
 * size to pixels once from the application context.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;

public class MessageItemDecoration extends RecyclerView.ItemDecoration {

    private int padding;

    public MessageItemDecoration() {
        padding = DensityUtils.dp2px(App.getAppContext(), 12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 gets top space, so 12dp sits above the first item and each gap
        // between items is a single 12dp bottom offset, not 24.
        if (position == 0) {
            outRect.top = padding;
        }
        outRect.bottom = padding;
    }
}
