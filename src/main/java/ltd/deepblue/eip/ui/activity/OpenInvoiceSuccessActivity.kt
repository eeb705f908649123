/*
 * Shows a full-screen page titled from a CrawlCommon passed in through ARouter. The parameter is
 * injected in the base class's injectRouteParams hook rather than in initData. Its two buttons
 * either open the main route or close the page.
 */
package ltd.deepblue.eip.ui.activity

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityOpenInvoiceSuccessBinding
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.ResourceUtils

@Route(path = "/App/Invoice/OpenInvoiceSuccessActivity")
class OpenInvoiceSuccessActivity : DataBindingActivity<ActivityOpenInvoiceSuccessBinding>() {

    override fun getLayoutId() = R.layout.activity_open_invoice_success

    override fun isFullScreenEnabled() = true

    @JvmField
    @Autowired
    var mCrawlCommon: CrawlCommon? = null

    override fun injectRouteParams() {
        super.injectRouteParams()
        // Calling super first keeps the base class's own injection before mCrawlCommon is filled.
        ARouter.getInstance().inject(this)
    }

    override fun initData() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.eip_bg_color4), 0)
        binding.topBar.setBackground(ResourceUtils.getDrawable(R.color.eip_bg_color4))
        // Falls back to the fixed title when either mCrawlCommon or its Name is null.
        binding.topBar.setTitle(if (mCrawlCommon?.Name != null) mCrawlCommon!!.Name else "南航")
        binding.btnBackHome.setOnClickListener {
            // No finish call follows here, unlike the other button, so this page is not closed by
            // it.
            ARouter.getInstance().build("/App/Main").navigation(getContext())
        }
        binding.btnFinish.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val CRAWL_COMMON = "mCrawlCommon"
    }
}
