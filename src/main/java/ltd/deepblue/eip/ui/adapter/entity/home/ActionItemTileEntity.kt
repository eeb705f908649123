/*
 * Wraps one UIActionItem as a home entity, with itemType set to 11 on construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemTileEntity(data: UIActionItem) : HomeEntity2() {
    var item: UIActionItem = data
    init {
        itemType = 11
    }
}
