/*
 * Wraps one MomentItem as a home entity, with itemType set to 3 on construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentItemCardEntity(data: MomentItem) : HomeEntity2() {
    var item: MomentItem = data
    init {
        itemType = 3
    }
}
