/*
 * Wraps a UIActionItem as a home list entry with item type 42.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.UIActionItem

class UiActionItemEntity42(var data: UIActionItem) : HomeEntity2() {

    init {
        itemType = 42
    }
}
