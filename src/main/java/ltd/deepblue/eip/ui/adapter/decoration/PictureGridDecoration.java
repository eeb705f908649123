/*
 * Adds a left offset to every picture except adapter position 0, so gaps fall only between
 * pictures and the first one sits flush with the list start.
 */
package ltd.deepblue.eip.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 4dp gap between the pictures of a row.
 */
public class PictureGridDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast truncates: density 2.0 gives 8 px and density 1.33 gives 5 px.
        int gap = (int) (4 * view.getResources().getDisplayMetrics().density);
        // A view being removed reports -1 and so gets no gap either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = gap;
        }
    }
}
