/*
 * Reports invoice list events: an item's checked state, a loaded item list, and an integer count
 * under a string key.
 */
package listener;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

public interface InvoiceListener {
    void onItemChecked(InvoiceItemModel item, boolean check);

    void onItemsLoaded(List<InvoiceItemModel> list);

    void onItemCount(String key, int value);
}
