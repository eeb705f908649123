/*
 * Multi-type adapter for an invoice filter panel. Type 1 rows show a filter name and pass the
 * tapped FilterItem to the registered OnFilterSelectListener. Type 2 rows act as a reset button.
 * Each item's getItemType picks the layout registered in the constructor.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.constant.CodeConstants;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.adapter.entity.search.FilterItem;

public class InvoiceMangeFilterDetailAdapter extends BaseMultiItemQuickAdapter<FilterItem, BaseViewHolder> {

    public InvoiceMangeFilterDetailAdapter(List<FilterItem> data) {
        super(data);
        // Item type 1 maps to a filter row and type 2 to the reset row. A FilterItem of any other
        // type has no layout registered here.
        addItemType(1, R.layout.item_invoice_manage_filter);
        addItemType(2, R.layout.item_invoice_manage_filter_reset);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FilterItem item) {
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_filter_criteria, item.getName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While no listener is set, tapping a filter row does nothing.
                        if (listener != null) {
                            listener.onFilterSelected(item);
                        }
                    }
                });
                break;

            case 2:
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reset row does not use the listener. It posts CodeConstants(3) on the
                        // default bus instead.
                        EventBus.getDefault().post(new CodeConstants(3));
                    }
                });
                break;
        }
    }


    /**
     * The listener is read when a row is tapped rather than when it is bound, so setting it after
     * the rows are drawn still takes effect.
     */
    OnFilterSelectListener listener;

    public OnFilterSelectListener getListener() {
        return listener;
    }

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(FilterItem ui);
    }
}
