package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import invoice.tree.InvoiceGroupNode;
import invoice.tree.InvoiceTreeNode;

/**
 * Spaces the title list: 10dp above each group header after the first, 1dp below every row. It
 * reads the same list the adapter shows, so it follows every rebuild.
 */
public class InvoiceTitleListItemDecoration extends RecyclerView.ItemDecoration {

    private final List<InvoiceTreeNode> items;

    public InvoiceTitleListItemDecoration(List<InvoiceTreeNode> items) {
        this.items = items;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && position < items.size()) {
            InvoiceTreeNode node = items.get(position);
            if (node instanceof InvoiceGroupNode && ((InvoiceGroupNode) node).header) {
                outRect.top = (int) (10 * density + 0.5f);
            }
        }
        outRect.bottom = (int) (density + 0.5f);
    }
}
