/*
 * Wraps one invoice share so that a multi-type adapter can pick its layout.
 */
package app.invoice.share;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;

public class InvoiceShareItem implements MultiItemEntity {

    /**
     * Static, so every instance reports the same type, and changing it affects all items.
     */
    public static int itemType;
    public InvoiceShare share;

    public InvoiceShareItem(InvoiceShare share) {
        this.share = share;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
