/*
 * Wraps a UIActionItem as a home list entry with item type 21.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class UiActionItemEntity21(var data: UIActionItem) : HomeEntity2() {
    init {
        itemType = 21
    }
}
