package ltd.deepblue.eip.ui.adapter.entity.invoice;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * An invoice row of the recycle bin and its search: a deleted invoice and its position in the
 * loaded list, shown by InvoiceAdapter like any invoice row.
 */
public class RecycleBinInvoiceItem extends InvoiceItemEntry {

    public RecycleBinInvoiceItem(InvoiceItemModel invoice, int position) {
        super(invoice, position);
    }
}
