/*
 * Wraps one UIActionItem as a home entity; itemType 45 is set once in init.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemSlotEntity(data: UIActionItem): HomeEntity2() {
    init {
        itemType = 45
    }
    var item: UIActionItem = data
}
