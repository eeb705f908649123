/*
 * Wraps a UIActionItem as a home list entry with item type 40.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class UiActionItemEntity40(var data: UIActionItem) : HomeEntity2() {
    init {
        itemType = 40
    }
}
