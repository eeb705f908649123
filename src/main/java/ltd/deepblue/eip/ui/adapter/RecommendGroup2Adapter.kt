/*
 * Binds each DoubleMomentItem to a row of up to two recommendation cards and opens a detail screen
 * when a card is tapped. convert always fills the first card, and fills the second only when its
 * title is non-empty, giving each shown card a click listener. The click handlers pick a route by
 * momentType and tag the tapped card with a transition name. They then call openDetail, which
 * navigates through ARouter with the MomentItem under the key "item", using the card as a shared
 * element on API 21 and up.
 */
package ltd.deepblue.eip.ui.adapter

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.config.DoubleMomentItem
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.glide.ImageLoader

class RecommendGroup2Adapter(list: MutableList<DoubleMomentItem>?) :
    BaseQuickAdapter<DoubleMomentItem, BaseViewHolder>(R.layout.item_fragment_home_recyclerview_picture2,list) {

    override fun convert(helper: BaseViewHolder, item: DoubleMomentItem) {
        helper.setText(R.id.tvTitle, item.momentItem1.title)
        helper.setText(R.id.tvDescription, item.momentItem1.shortDescription)
        val logo: ImageView = helper.getView(R.id.userHead)
        ImageLoader.showLogo(logo, item.momentItem1.icon)
        val cl_item_1 = helper.getView(R.id.cl_item_1) as ConstraintLayout
        // The listener captures this row's item, so a recycled holder gets a listener for its new
        // item on every convert call.
        cl_item_1.setOnClickListener { v -> onFirstItemClick(item, this, v) }
        val cl_item_2 = helper.getView(R.id.cl_item_2) as ConstraintLayout
        // Both branches set visibility because holders are recycled: a card hidden for one row
        // must be shown again when a later row reuses the holder. A null or empty title on
        // momentItem2 leaves only the first card.
        if (!TextUtils.isEmpty(item.momentItem2.title)) {
            cl_item_2.setVisibility(View.VISIBLE)
            helper.setText(R.id.tvTitle2, item.momentItem2.title)
            helper.setText(R.id.tvDescription2, item.momentItem2.shortDescription)
            val logo2: ImageView = helper.getView(R.id.userHead2)
            ImageLoader.showLogo(logo2, item.momentItem2.icon)
            cl_item_2.setOnClickListener { v -> onSecondItemClick(item, this, v) }
        } else {
            cl_item_2.setVisibility(View.GONE)
        }
    }

    /**
     * Images go to the picture detail route and video to the video detail route; any other
     * momentType does nothing. The transition name must be set before openDetail, which reads it
     * back from the view.
     */
    private fun onFirstItemClick(item: DoubleMomentItem, adapter: RecommendGroup2Adapter, view: View) {

        when(item.momentItem1.momentType){
            MomentItem.images -> {
                //图文
                ViewCompat.setTransitionName(
                    view,
                    ResourceUtils.getString(R.string.eip_transitionNamePictureImageView)
                )
                adapter.openDetail(
                    view,
                    item.momentItem1,
                    "/App/Home/PictureDetailActivity"
                )
            }
            MomentItem.video -> {
                //视频
                ViewCompat.setTransitionName(
                    view,
                    ResourceUtils.getString(R.string.eip_transitionNamePictureImageView)
                )
                adapter.openDetail(
                    view,
                    item.momentItem1,
                    "/App/Home/VideoDetail"
                )
            }
        }
    }

    /**
     * The view's context is cast to the Activity that starts navigation and owns the shared
     * element.
     */
    private fun openDetail(view: View, item: MomentItem, path: String) {
        //排除5.0以下不支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //普通跳转
            ARouter.getInstance()
                .build(path)
                .OooooO0("item", item)
                .navigation()
            // Returning here keeps older devices off the scene-transition path, which relies on
            // view.transitionName and shared elements from API 21.
            return
        }
        //场景动画
        val activity = view.context as Activity
        // Both routes use the same transition name, so the detail screen must tag its matching
        // view with that string for the animation to connect.
        val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity, view,
            view.transitionName
        )
        ARouter.getInstance()
            .build(path)
            .OooooO0("item", item)
            .withOptionsCompat(activityOptionsCompat)
            .navigation(activity)
    }

    /**
     * Same as onFirstItemClick but for momentItem2; it is attached only when the second card is
     * shown.
     */
    private fun onSecondItemClick(item: DoubleMomentItem, adapter: RecommendGroup2Adapter, view: View) {
        when(item.momentItem2.momentType){
            MomentItem.images -> {
                //图文
                ViewCompat.setTransitionName(
                    view,
                    ResourceUtils.getString(R.string.eip_transitionNamePictureImageView)
                )
                adapter.openDetail(
                    view,
                    item.momentItem2,
                    "/App/Home/PictureDetailActivity"
                )
            }
            MomentItem.video -> {
                //视频
                ViewCompat.setTransitionName(
                    view,
                    ResourceUtils.getString(R.string.eip_transitionNamePictureImageView)
                )
                adapter.openDetail(
                    view,
                    item.momentItem2,
                    "/App/Home/VideoDetail"
                )
            }
        }
    }

}
