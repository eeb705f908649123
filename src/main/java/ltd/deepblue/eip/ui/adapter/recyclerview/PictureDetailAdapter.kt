/*
 * Shows a picture moment as four fixed row kinds, chosen by itemType 1 to 4. The images row holds
 * a nested horizontal RecyclerView that starts at the position given to the constructor. The info
 * row draws the like state, and its tap handler changes the moment in place and then redraws only
 * that row. Likes reach the server side only through likeCallback.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sackcentury.shinebuttonlib.ShineButton
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.MomentLikeCallback
import ltd.deepblue.eip.http.model.config.PictureBean
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentDetailEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentInfoEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentItemEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.PictureAdapterEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.PictureImagesEntity
import ltd.deepblue.eip.utils.glide.ImageLoader

/**
 * The rows of a picture moment: its pictures (scrolled to the one tapped), title and text, author
 * with the like button, and read count. A like goes to the callback and counts at once.
 */
class PictureDetailAdapter(data: List<PictureAdapterEntity>, private val likeCallback: MomentLikeCallback, private val position: Int) :
    BaseMultiItemQuickAdapter<PictureAdapterEntity, BaseViewHolder>(data) {

    /**
     * Item types 1 to 4 must match what each PictureAdapterEntity subtype returns as itemType;
     * convert casts on the same numbers.
     */
    init {
        addItemType(1, R.layout.item_picture_detail_images)
        addItemType(2, R.layout.item_picture_detail_text)
        addItemType(3, R.layout.item_picture_detail_info)
        addItemType(4, R.layout.item_picture_detail_read)
    }

    override fun convert(helper: BaseViewHolder, item: PictureAdapterEntity) {
        when (item.itemType) {
            1 -> {
                val images = helper.getView<RecyclerView>(R.id.rvImages)
                // A new layout manager and adapter are set on each bind, so a recycled row shows
                // the new pictures from the start.
                images.layoutManager = LinearLayoutManager(images.context, RecyclerView.HORIZONTAL, false)
                images.adapter = ImagesAdapter((item as PictureImagesEntity).data)
                // position is an index into the picture list, e.g. 2 opens on the third picture.
                images.scrollToPosition(position)
            }
            2 -> {
                val moment = (item as MomentDetailEntity).data
                helper.setText(R.id.tvTitle, moment.title)
                helper.setText(R.id.tvDescription, moment.description)
            }
            3 -> {
                // With a null moment the row is left as the layout or the previous binding left
                // it.
                val moment = (item as MomentInfoEntity).data ?: return
                helper.setText(R.id.tvUserName, moment.CreateUserName)
                helper.setText(R.id.tvDate, moment.FShowDate)
                helper.setText(R.id.tvLikeCount, moment.getlikeCount())
                val btnLike = helper.getView<ShineButton>(R.id.btnLike)
                val btnLikeExt = helper.getView<View>(R.id.btnLikeExt)
                // The shine button is disabled, so it does not take taps itself; taps go to
                // btnLikeExt and the button only plays the animation.
                btnLike.isEnabled = false
                btnLike.setBtnColor(ContextCompat.getColor(btnLike.context, if (moment.isLiked) R.color.bgLikeSeleted else R.color.bgLikeNomal))
                btnLike.isChecked = moment.isLiked
                btnLike.setOnAnimatorListener(HomeAdapter.LikeAnimatorListener(btnLikeExt))
                helper.setOnClickListener(R.id.btnLikeExt) {
                    // A moment already liked ignores further taps, so the callback runs at most
                    // once per moment in this adapter.
                    if (moment.isLiked) return@setOnClickListener
                    // id!! throws if the moment has no id.
                    likeCallback.onLiked(moment.id!!)
                    btnLike.performClick()
                    // The count rises locally without waiting for the callback; e.g. 7 becomes 8
                    // and the redraw shows 8 with the liked colour.
                    moment.likeCount = moment.likeCount + 1
                    moment.isLiked = true
                    // layoutPosition is the row's current place, so the redraw hits this info row
                    // even if rows moved.
                    notifyItemChanged(helper.layoutPosition)
                }
            }
            4 -> {
                val moment = (item as MomentItemEntity).data
                // The read count goes through the moment's own formatNum, as on the home cards.
                helper.setText(R.id.tvReadCount, moment.formatNum(moment.ReadCount))
            }
        }
    }

    /** The moment's pictures, side by side. */
    class ImagesAdapter(images: List<PictureBean>) :
        BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.item_fragment_home_recyclerview_picture_picture, images) {
        /**
         * Each picture is loaded by URL into the single ImageView of its cell.
         */
        override fun convert(helper: BaseViewHolder, item: PictureBean) {
            ImageLoader.load(helper.getView<ImageView>(R.id.imageview), item.imageUrl)
        }
    }
}
