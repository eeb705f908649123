/*
 * Handles a tap on a picture preview by logging an analytics event named after the item's title,
 * giving the RecyclerView a shared transition name, and passing the item to HomeAdapter.openDetail
 * with the picture detail route.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.ResourceUtils

/**
 * The listener holds the RecyclerView and the adapter for as long as it lives; the RecyclerView is
 * the view that gets named and animated.
 */
class PicturePreviewClickListener(private val item: MomentItem, private val recyclerView: RecyclerView, private val adapter: HomeAdapter) : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        // The label joins a fixed prefix with item.title, so each title gives its own label.
        MobclickAgent.onEvent(view.context, "click", "首页-" + item.title)
        // Name the RecyclerView first, because openDetail animates it using the transition
        // name from this string resource.
        ViewCompat.setTransitionName(recyclerView, ResourceUtils.getString(R.string.eip_transitionNamePictureImageView))
        adapter.openDetail(recyclerView, item, "/App/Home/PictureDetailActivity")
    }
}
