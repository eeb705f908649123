/*
 * Wraps one UIActionItem as a home entity, with itemType set to 9 on construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemEntity(data: UIActionItem): HomeEntity2() {
    init {
        itemType = 9
    }
    var item: UIActionItem = data
}
