/*
 * Adds a 1 dp bottom offset to each folder row, the last one included, and draws nothing, so the
 * list background forms the separator line.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider gap under each folder row of the folder management list.
 */
public class FolderEditDecoration extends RecyclerView.ItemDecoration {

    /**
     * Rounds dp times the system density: 1 dp is 2 px at density 1.5 and 3 px at density 3.0.
     */
    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, dp(1));
    }
}
