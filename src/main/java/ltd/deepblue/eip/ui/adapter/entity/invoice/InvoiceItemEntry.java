package ltd.deepblue.eip.ui.adapter.entity.invoice;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * An invoice row: the invoice, its position in the loaded list and whether it is checked in
 * select mode. Rows are equal when their invoices have the same Id.
 */
public class InvoiceItemEntry implements InvoiceEntity {
    public final InvoiceItemModel invoice;
    public final int position;
    public boolean checked;
    /** Set on the rows of a share's invoices (ShareHistoryInvoiceActivity). */
    public boolean fromShareHistory;

    public InvoiceItemEntry(InvoiceItemModel invoice, int position) {
        this.invoice = invoice;
        this.position = position;
    }

    @Override
    public int getItemType() {
        return TYPE_INVOICE;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InvoiceItemEntry && invoice.Id != null
                && invoice.Id.equals(((InvoiceItemEntry) o).invoice.Id);
    }

    @Override
    public int hashCode() {
        return invoice.Id == null ? 0 : invoice.Id.hashCode();
    }
}
