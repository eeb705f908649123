package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.ui.adapter.entity.search.SearchHistoryItem;

/**
 * Spaces the search screen's rows: invoice results get a gap of 10 dp above them, as in the
 * invoice list; headers, hot words and history rows sit close together.
 */
public class InvoiceSearchHistoryDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder.getItemViewType() == SearchHistoryItem.TYPE_INVOICE) {
            outRect.top = (int) (10 * view.getResources().getDisplayMetrics().density);
        }
    }
}
