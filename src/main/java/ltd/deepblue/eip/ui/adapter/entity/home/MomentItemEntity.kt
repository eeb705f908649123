/*
 * Wraps one MomentItem as a home entity; itemType 8 sets it apart from the card and feed forms.
 */
package ltd.deepblue.eip.ui.adapter.entity.home

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentItemEntity(data: MomentItem) : HomeEntity2() {
    var item: MomentItem = data
    init {
        itemType = 8
    }
}
