package ltd.deepblue.eip.ui.adapter.entity.picture

import ltd.deepblue.eip.http.model.config.MomentItem

/** The moment's title and text, type 2. */
class MomentDetailEntity(var data: MomentItem) : PictureAdapterEntity() {
    init {
        itemType = 2
    }
}
