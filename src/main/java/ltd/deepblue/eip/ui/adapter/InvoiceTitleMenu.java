/*
 * Backs a two-row action list for one invoice title and passes the tapped row and the title's list
 * position to a SizeListener through onSizeChanged.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.utils.DensityUtils;

import callback.SizeListener;

/**
 * Actions on one title of the title list: row 0 sets it as the default, row 1 deletes it. A click
 * reports (row, position) to the listener.
 */
public class InvoiceTitleMenu extends BaseAdapter {

    private final SizeListener listener;
    private final int position;
    private final InvoiceTitleModel invoiceTitle;
    /**
     * These are string resource ids, not text: getItem returns the id, and getView turns it into
     * text with setText.
     */
    private final int[] items = {R.string.g2_set_default, R.string.g2_delete};

    public InvoiceTitleMenu(SizeListener listener, int position, InvoiceTitleModel invoiceTitle) {
        this.listener = listener;
        this.position = position;
        this.invoiceTitle = invoiceTitle;
    }

    public InvoiceTitleModel getInvoiceTitle() {
        return invoiceTitle;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int index) {
        return items[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // A recycled TextView is reused and restyled; any other kind of convertView is ignored and
        // a new TextView is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : new TextView(parent.getContext());
        textView.setText(items[index]);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // Each row is 50 dp high across the full width, converted to pixels for the screen's
        // density.
        int height = DensityUtils.dp2px(parent.getContext(), 50);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // index is the action row and position is the title this menu was built for. A tap on
        // delete for the title at position 2 reports (1, 2).
        textView.setOnClickListener(v -> listener.onSizeChanged(index, position));
        return textView;
    }
}
