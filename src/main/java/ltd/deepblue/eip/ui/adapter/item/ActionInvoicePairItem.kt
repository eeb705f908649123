/*
 * Pairs a UIActionItem with a HomeInvoiceTable in one item whose itemType is fixed at 10.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable

class ActionInvoicePairItem(val action: UIActionItem, val invoiceTable: HomeInvoiceTable) : BaseItem() {
    init {
        itemType = 10
    }
}
