package ltd.deepblue.eip.ui.activity

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityThirdPlatformOpenOrCrawlGuideBinding
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.utils.user.UserSession

/**
 * A platform's guide (from its page's help): how its invoices reach the app, and the ways on. One
 * logs in to the platform and starts the crawl, or, for a platform that issues invoices on demand
 * (it has a MakeInvoiceUrl) unless this guide is about receiving, requests them; without a
 * receiving mailbox, another opens one first.
 */
@Route(path = "/App/CrawlThirdPlatformGuideActivity")
class ThirdPlatformOpenOrCrawlGuideActivity : DataBindingActivity<ActivityThirdPlatformOpenOrCrawlGuideBinding>() {

    @Autowired
    @JvmField
    var mSpiderProvider: SpiderProvider? = null

    @Autowired
    @JvmField
    var mIsReceiveInvoice = false

    override fun getLayoutId(): Int = R.layout.activity_third_platform_open_or_crawl_guide

    override fun injectRouteParams() {
        ARouter.getInstance().inject(this)
    }

    override fun hasBackButton(): Boolean = true

    override fun initTopBar() {
        super.initTopBar()
        topBar.setTitle("${mSpiderProvider!!.Name}指南")
    }

    private fun opensInvoices(): Boolean = !mIsReceiveInvoice && !TextUtils.isEmpty(mSpiderProvider!!.MakeInvoiceUrl)

    override fun initView() {
        val name = mSpiderProvider!!.Name
        ImageLoader.load(binding.ivLogo, mSpiderProvider!!.LargeLogo)
        val userInfo = UserSession.getInstance().userInfo
        binding.tvGuide.text = if (opensInvoices()) "登录${name}后，可选择尚未开票的行程申请开具发票"
        else "登录${name}后，App自动获取您在${name}的发票"
        val businessServers = mutableListOf(if (opensInvoices()) "登录${name}，申请开票" else "登录${name}，开始收票")
        if (userInfo == null || !userInfo.isOpenedEipMail()) {
            businessServers.add("将${name}的电子发票发送至专属收票邮箱（点击立即开通）")
        }
        for (businessServer in businessServers) {
            val item = layoutInflater.inflate(R.layout.item_third_platform_business_server, binding.llBusinessServers, false) as TextView
            item.text = businessServer
            val action = OpenClickAction(businessServer, this)
            item.setOnClickListener { action() }
            binding.llBusinessServers.addView(item)
        }
    }

    companion object {
        @JvmStatic
        fun asActivity(activity: ThirdPlatformOpenOrCrawlGuideActivity): Activity = activity

        /** Opens the platform's login page, which crawls (or, for requesting, lists what can be requested) once logged in. */
        @JvmStatic
        fun startCrawl(activity: ThirdPlatformOpenOrCrawlGuideActivity, businessServer: String) {
            MobclickAgent.onEvent(activity, "click", "第三方平台指南-$businessServer")
            val crawlCommon = CrawlCommon(activity.mSpiderProvider)
            if (activity.opensInvoices()) {
                crawlCommon.CrawlType = WebThirdActivity.CrawlTypeConstants.TYPE_2
            }
            ARouter.getInstance().build("/App/WebThrid")
                .withObject(WebThirdActivity.CRAWL_COMMON_KEY, crawlCommon)
                .navigation(activity)
        }
    }
}
