/*
 * Wraps a UIActionItem in a list item with itemType fixed at 31.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionDataItem(val action: UIActionItem) : BaseItem() {
    init {
        itemType = 31
    }
}
