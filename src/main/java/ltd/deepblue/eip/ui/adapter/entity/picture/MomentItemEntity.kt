/*
 * Wraps a MomentItem as a picture adapter entity of item type 4.
 */
package ltd.deepblue.eip.ui.adapter.entity.picture

import ltd.deepblue.eip.http.model.config.MomentItem

class MomentItemEntity(var data: MomentItem) : PictureAdapterEntity() {
    init {
        itemType = 4
    }
}
