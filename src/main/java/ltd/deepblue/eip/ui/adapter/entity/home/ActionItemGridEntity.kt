/*
 * Wraps one UIActionItem as a home entity; itemType 1 sets it apart from the other wrappers.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class ActionItemGridEntity(data: UIActionItem): HomeEntity2() {
    init {
        itemType = 1
    }
    var item: UIActionItem = data
}
