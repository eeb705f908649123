/*
 * Works out the spacing once from the given context and applies it as a top offset to every card,
 * so the first card also sits below a gap.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.utils.DensityUtils;

/**
 * Leaves a 10dp gap above every mailbox card.
 */
public class InvoiceMailAccountItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public InvoiceMailAccountItemDecoration(Context context) {
        // The value is fixed at construction and does not follow later density changes unless a
        // new decoration is added.
        spacing = DensityUtils.dp2px(context, 10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = spacing;
    }
}
