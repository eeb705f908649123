/*
 * Binds each moment to one card row and routes a tap by the moment's type. convert fills the
 * title, summary, formatted read count and author icon. It then sets a click listener that chooses
 * a detail route and passes the whole item to ARouter under "item".
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.utils.glide.ImageLoader

/**
 * Moment cards (hot or recommended): title, summary, author icon and read count; a tap opens the
 * video or picture detail.
 */
class HotMomentGroupAdapter(data: List<MomentItem>?) :
    BaseQuickAdapter<MomentItem, BaseViewHolder>(R.layout.item_fragment_home_recyclerview_hot_moment, data) {

    override fun convert(helper: BaseViewHolder, item: MomentItem) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvDescription, item.ShortDescription)
        // The raw ReadCount goes through the item's own formatNum, so the shown text can differ
        // from the stored number.
        helper.setText(R.id.tvReadCount, item.formatNum(item.ReadCount))
        ImageLoader.loadAvatar(helper.getView(R.id.userHead), item.icon)
        helper.itemView.setOnClickListener {
            // Only the Video type opens the video route; every other momentType value falls
            // through to the picture detail.
            val path = if (item.momentType == MomentItem.Video) "/App/Home/VideoDetail" else "/App/Home/PictureDetailActivity"
            ARouter.getInstance().build(path).withObject("item", item).navigation(it.context)
        }
    }
}
