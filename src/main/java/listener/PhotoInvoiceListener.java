/*
 * Reports photo invoice changes: an invoice item moved to a new position, or a photo item at a
 * position with a flag marking deletion.
 */
package listener;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;

public interface PhotoInvoiceListener {
    void onItemPosition(InvoiceItemModel oldItem, int newPosition);

    void onPhotoItem(boolean delete, PhotoInvoiceItemModel item, int position);
}
