/*
 * Pairs a UIActionItem with a HomeInvoiceTable in one item whose itemType is fixed at 14.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable

class ActionInvoiceItem(val action: UIActionItem, val invoiceTable: HomeInvoiceTable) : BaseItem() {
    init {
        itemType = 14
    }
}
