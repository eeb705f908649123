/*
 * Setting itemType in init makes every instance report its type without callers having to set it.
 */
package ltd.deepblue.eip.ui.adapter.entity.picture

import ltd.deepblue.eip.http.model.config.PictureBean

/** The moment's pictures, type 1. */
class PictureImagesEntity(var data: List<PictureBean>) : PictureAdapterEntity() {
    init {
        itemType = 1
    }
}
