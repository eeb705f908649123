package ltd.deepblue.eip.ui.adapter.entity.invoice;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

/**
 * A month header of the invoice list; its invoices are its sub-items. Headers are equal when
 * their texts are.
 */
public class InvoiceDateHeader extends AbstractExpandableItem<InvoiceItemEntry> implements InvoiceEntity {
    public final String dateText;

    public InvoiceDateHeader(String dateText) {
        this.dateText = dateText;
    }

    @Override
    public int getItemType() {
        return TYPE_HEADER;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InvoiceDateHeader && dateText.equals(((InvoiceDateHeader) o).dateText);
    }

    @Override
    public int hashCode() {
        return dateText.hashCode();
    }
}
