/*
 * Shows a three-slide guide in a ViewPager with a row of dot indicators and an enter button.
 * initView calls initSlides first, because the adapter, updateIndicator and the page listener all
 * read viewList. Each page change rebuilds the dots, highlights the current one and shows the
 * enter button only on the last page. Tapping the button starts App tracking when the session
 * token is empty and otherwise routes to /App/Main; pressing back stops tracking.
 */
package ltd.deepblue.eip.ui.activity

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import logging.Logger
import ltd.deepblue.eip.App
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityGuideBinding
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.viewpager.GuideViewPagerAdapter
import ltd.deepblue.eip.utils.arouter.RouteNavigator
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.view.DepthPageTransformer
import com.alibaba.android.arouter.facade.annotation.Route
import java.util.ArrayList

/**
 * ARouter registers this activity under this exact path string, so navigation must use it
 * unchanged.
 */
@Route(path = "/App/Gudie")
class GuideActivity : DataBindingActivity<ActivityGuideBinding?>() {
    // 指示点圆点
    private lateinit var dots: Array<ImageView>
    // 引导页视图列表
    private var viewList: MutableList<View>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun isFullScreenEnabled(): Boolean {
        return false
    }

    /**
     * The base class injects its route parameters first, then ARouter binds its parameters into
     * this instance.
     */
    override fun injectRouteParams() {
        super.injectRouteParams()
        ARouter.getInstance().inject(this)
    }

    /**
     * 初始化ViewPager
     */
    private fun initSlides() {
        // A new list on each call, so calling this again replaces the slides instead of appending
        // duplicates.
        viewList = ArrayList()
        //  将布局文件转化成View类型的对象
        val inflater = LayoutInflater.from(this)
        val slide1 = inflater.inflate(R.layout.welcome_slide1, null)
        val slide2 = inflater.inflate(R.layout.welcome_slide2, null)
        val slide3 = inflater.inflate(R.layout.welcome_slide3, null)
        viewList!!.add(slide1)
        viewList!!.add(slide2)
        viewList!!.add(slide3)
        // 只有一个view时候隐藏导航点
        if (viewList!!.size < 2) {
            binding!!.dotsLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * 更新指示点
     * @param position
     */
    private fun updateIndicator(position: Int) {
        // Creates new ImageViews on every call, one per slide, and the removeAllViews below drops
        // the previous set.
        dots = Array(viewList!!.size) { ImageView(this) }
        // 根据循环生成的小圆点逐个加入指示器中
        binding!!.dotsLayout.removeAllViews()
        for (i in dots.indices) {
            dots[i].setBackgroundResource(R.drawable.gray_dot)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With three dots only dots 0 and 1 get the 22dp margin, so the row is 3×8dp + 2×22dp
            // = 68dp wide.
            if (i != dots.size - 1) // 最后一个点不用设置右边距
                params.rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 22f,
                    resources.displayMetrics
                ).toInt()
            val dotSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f,
                resources.displayMetrics
            ).toInt()
            params.height = dotSize
            params.width = params.height
            dots[i].layoutParams = params
            // Clicking a dot sets currentItem, which fires onPageSelected and rebuilds the whole
            // indicator row.
            val finalI = i
            dots[i].setOnClickListener { // 设置点击不同的指示点ViewPager显示对应的内容
                binding!!.viewPager.currentItem = finalI
            }
            binding!!.dotsLayout.addView(dots[i])
        }
        // 高亮显示当前位置的点, 使选中点高亮
        if (dots.isNotEmpty()) {
            // position must lie in 0 until the slide count; initView passes 0 and the listener
            // passes pager positions.
            dots[position].setBackgroundResource(R.drawable.light_dot)
        }
    }

    override fun initView() {
        Logger.debug("GuideActivity", "initView()")
        // 初始化ViewPager
        initSlides()
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.eipWhite), 0)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // 配置适配器
        binding!!.viewPager.adapter = GuideViewPagerAdapter(viewList)
        // Must run after initSlides, since the number of dots comes from viewList.size.
        updateIndicator(0) // 初始化默认位置圆点背景
        // viewpager滑动监听
        binding!!.viewPager.addOnPageChangeListener(pageChangeListener)
        binding!!.viewPager.setPageTransformer(true, DepthPageTransformer())
        binding!!.enterButton.setOnClickListener {
            // 根据用户token决定跳转目标
            if (TextUtils.isEmpty(UserSession.getInstance().token)) {
                App.getInstance().startTracking()
            } else {
                RouteNavigator.navigateTo("/App/Main", this)
            }
            // This runs after either branch, so both destinations open with the zoom animation
            // pair.
            this@GuideActivity.overridePendingTransition(
                R.anim.zoomin,
                R.anim.zoomout
            )
        }
    }

    /**
     * 动态配置PageChangeListener
     */
    var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // 滑动到最后一页时显示进入按钮，否则隐藏
            if (position == viewList!!.size - 1) {
                binding?.enterButton?.visibility = View.VISIBLE
            }
            if (position != viewList!!.size - 1 && binding?.enterButton?.visibility == View.VISIBLE) {
                binding?.enterButton?.visibility = View.GONE
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            updateIndicator(position)
            //当滑到第三页时，进入按钮可见
            if (position == viewList!!.size - 1) {
                binding?.enterButton?.visibility = View.VISIBLE
            }
            if (position != viewList!!.size - 1 && binding?.enterButton?.visibility == View.VISIBLE) {
                binding?.enterButton?.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, which finishes this activity.
        App.getInstance().stopTracking()
    }
}
