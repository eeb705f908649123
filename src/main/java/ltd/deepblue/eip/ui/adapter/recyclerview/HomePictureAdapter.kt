/*
 * Binds the thumbnails of one MomentItem's images into a list, showing at most three, and opens
 * the picture detail screen when one is tapped. The constructor gives item!!.images to
 * BaseQuickAdapter as its data, so item must be non-null, and also keeps the item in momentItem.
 * getItemCount and openPictureDetail both read momentItem.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.PictureBean
import ltd.deepblue.eip.utils.glide.ImageLoader

/**
 * 这里加载的是 item 的 images
 */
class HomePictureAdapter(item: MomentItem?)
    : BaseQuickAdapter<PictureBean, BaseViewHolder>(R.layout.item_fragment_home_recyclerview_picture_picture, item!!.images) {
    /**
     * Read by getItemCount and passed whole to the detail screen, so the detail screen gets every
     * image, not only the three shown.
     */
    var momentItem: MomentItem? = null

    init {
        momentItem = item
    }

    /**
     * Loads the thumbnail rather than the full picture, and sets the click listener again on each
     * bind so a recycled row uses its current holder.
     */
    override fun convert(helper: BaseViewHolder, item: PictureBean) {
        val imageView: ImageView = helper.getView(R.id.imageview)
        ImageLoader.load(imageView, item.thumbnail)
        helper.itemView.setOnClickListener { openPictureDetail(imageView, helper, this, it) }
    }

    /**
     * Returns zero for a null item or null images; otherwise five images give three and two images
     * give two.
     */
    override fun getItemCount(): Int {
        if (momentItem == null) {
            return 0
        }
        if (momentItem!!.images == null) {
            return 0
        }
        // at most three pictures are shown
        val length = if (momentItem?.images?.size!! > 3) 3 else momentItem?.images?.size ?: 0
        return length
    }

    companion object {
        /**
         * The ImageView's context must be an Activity, or the cast throws before any navigation.
         */
        private fun openPictureDetail(iv: ImageView, helper: BaseViewHolder, adapter: HomePictureAdapter, x: View) {
            val currentActivity = iv.context as Activity
            // position is layoutPosition, the index of the tapped picture within images. (The
            // router's withOptionsCompat takes the pre-androidx options class, so no scene
            // transition is passed.)
            ARouter.getInstance().build("/App/Home/PictureDetailActivity")
                    .withObject("item", adapter.momentItem)
                    .withInt("position", helper.layoutPosition)
                    .navigation(currentActivity)
        }
    }
}
