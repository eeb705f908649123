/*
 * Wraps a single UIActionItem in a list item with itemType fixed at 9.
 */
package ltd.deepblue.eip.ui.adapter.item

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItem(val action: UIActionItem) : BaseItem() {
    init {
        itemType = 9
    }
}
