package ltd.deepblue.eip.ui.adapter.entity.picture

import ltd.deepblue.eip.http.model.config.MomentItem

/** The author, date and likes of the moment, type 3. */
class MomentInfoEntity(var data: MomentItem?) : PictureAdapterEntity() {
    init {
        itemType = 3
    }
}
