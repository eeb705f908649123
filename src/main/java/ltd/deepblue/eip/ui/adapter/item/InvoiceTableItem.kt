/*
 * Holds a HomeInvoiceTable that starts null and is assigned after construction by outside code,
 * with the item tagged by itemType 34.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.invoice.HomeInvoiceTable
import ltd.deepblue.eip.push.model.UIMessage

class InvoiceTableItem(data: UIActionItem) : BaseItem() {
    var invoiceTable: HomeInvoiceTable? = null

    init {
        itemType = 34
    }

    fun updateMessages(list: List<UIMessage>?) {
    }
}
