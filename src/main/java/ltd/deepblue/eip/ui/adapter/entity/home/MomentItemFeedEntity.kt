/*
 * Wraps one MomentItem as a home entity, with itemType set to 7 on construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentItemFeedEntity(data: MomentItem) : HomeEntity2() {
    var item: MomentItem = data
    init {
        itemType = 7
    }
}
