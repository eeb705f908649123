/*
 * Shows one moment as a full-screen vertical list. ARouter injection supplies the MomentItem and a
 * position, so injectRouteParams must run before initView reads item. initView turns the item into
 * four list entries in a fixed order (images, detail, info, item) and hands them to
 * PictureDetailAdapter with a MomentLikeHandler and the position. The list gets a shared-element
 * transition name, and the back button plays that transition in reverse where the platform
 * supports it.
 */
package ltd.deepblue.eip.ui.activity

import android.os.Build
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityPictureDetailBinding
import ltd.deepblue.eip.http.callback.MomentLikeHandler
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentDetailEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentInfoEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.MomentItemEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.PictureAdapterEntity
import ltd.deepblue.eip.ui.adapter.entity.picture.PictureImagesEntity
import ltd.deepblue.eip.ui.adapter.recyclerview.PictureDetailAdapter
import ltd.deepblue.eip.utils.ResourceUtils

/**
 * ARouter opens this screen by this path; the fields below are filled when injectRouteParams() runs.
 */
@Route(path = "/App/Home/PictureDetailActivity")
class PictureDetailActivity : DataBindingActivity<ActivityPictureDetailBinding>() {
    @Autowired
    @JvmField
    var item: MomentItem? = null
    @Autowired
    @JvmField
    var position = 0

    override fun getLayoutId(): Int = R.layout.activity_picture_detail

    /**
     * Filled once in initView; the order of the adds is the order the entries reach the adapter.
     */
    var mList = mutableListOf<PictureAdapterEntity>();

    override fun isToolbarEnabled(): Boolean = false

    override fun injectRouteParams() {
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        setFullscreen()
        binding.back.setOnClickListener {
            // finishAfterTransition exists only from API 21; below that the screen closes without
            // the return animation.
            if (Build.VERSION.SDK_INT >= 21) {
                finishAfterTransition()
            } else {
                finish()
            }
        }

        binding.rvList.layoutManager =  LinearLayoutManager(this)
        mList.add(PictureImagesEntity(item?.images!!))
        mList.add(MomentDetailEntity(item!!))
        mList.add(MomentInfoEntity(item))
        mList.add(MomentItemEntity(item!!))

        // position stays 0 when the intent carried no "position" extra, because the injector falls
        // back to the field's default.
        binding.rvList.adapter = PictureDetailAdapter(
            mList,
            MomentLikeHandler(),
            position
        )
        // The name comes from a string resource, so a launching screen that uses the same resource
        // gets a matching shared element.
        ViewCompat.setTransitionName(
            binding.rvList,
            ResourceUtils.getString(R.string.eip_transitionNamePictureImageView)
        )
    }

    companion object {
        /**
         * These equal the extra names the injector reads, so a hand-built intent can use them.
         */
        const val DATA_KEY = "item"
        const val POSITION_KEY = "position"
    }

    /**
     * Hides the status bar for this window only.
     */
    private fun setFullscreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
