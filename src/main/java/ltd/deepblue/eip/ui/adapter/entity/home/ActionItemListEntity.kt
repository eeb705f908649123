/*
 * Wraps one UIActionItem as a home entity, with itemType set to 15 on construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemListEntity(data: UIActionItem): HomeEntity2() {
    init {
        itemType = 15
    }
    var item: UIActionItem = data
}
