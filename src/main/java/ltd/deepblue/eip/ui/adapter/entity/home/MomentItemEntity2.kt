/*
 * Wraps a MomentItem as a home list entry with item type 2.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentItemEntity2(var data: MomentItem) : HomeEntity2() {
    init {
        itemType = 2
    }
}
