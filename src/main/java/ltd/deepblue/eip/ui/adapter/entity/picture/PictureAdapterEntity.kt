package ltd.deepblue.eip.ui.adapter.entity.picture

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Base of the picture detail rows: PictureDetailAdapter picks each row's layout by itemType.
 */
open class PictureAdapterEntity : MultiItemEntity {
    @JvmField
    var itemType = 0

    override fun getItemType(): Int = itemType
}
