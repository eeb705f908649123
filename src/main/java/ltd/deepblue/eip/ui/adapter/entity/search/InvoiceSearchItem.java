package ltd.deepblue.eip.ui.adapter.entity.search;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * An invoice found by the search and its index in the results, which the details screen opens
 * from the results cached under the search page's name.
 */
public class InvoiceSearchItem implements SearchHistoryItem {
    public final InvoiceItemModel invoice;
    public final int position;

    public InvoiceSearchItem(InvoiceItemModel invoice, int position) {
        this.invoice = invoice;
        this.position = position;
    }

    @Override
    public int getItemType() {
        return TYPE_INVOICE;
    }
}
