/*
 * Binds the name of each active FilterItem into a chip and forwards a tap on the chip to the same
 * listener type that the detail grid uses.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.adapter.entity.search.FilterItem;

/**
 * The one-line summary of the active filters, shown while the filter grid is collapsed. Tapping a
 * chip removes that filter through the listener.
 */
public class InvoiceMangeFilterSampleAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    /**
     * Set after construction and possibly never; clicks check it for null.
     */
    private InvoiceMangeFilterDetailAdapter.OnFilterSelectListener listener;

    public InvoiceMangeFilterSampleAdapter(List<FilterItem> data) {
        super(R.layout.item_invoice_manage_filter, data);
    }

    public void setListener(InvoiceMangeFilterDetailAdapter.OnFilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FilterItem item) {
        helper.setText(R.id.tv_filter_criteria, item.getName());
        // The click listener is set on every bind, replacing the one a recycled row held, so a tap
        // reports the item now shown. With no listener set, the tap does nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFilterSelected(item);
                }
            }
        });
    }
}
