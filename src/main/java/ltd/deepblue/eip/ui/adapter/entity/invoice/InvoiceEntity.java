package ltd.deepblue.eip.ui.adapter.entity.invoice;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the grouped invoice list: a month header (InvoiceDateHeader) or an invoice
 * (InvoiceItemEntry).
 */
public interface InvoiceEntity extends MultiItemEntity {
    int TYPE_HEADER = 0;
    int TYPE_INVOICE = 1;
}
