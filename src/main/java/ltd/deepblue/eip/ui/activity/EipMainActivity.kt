/*
 * Hosts the app's main screen: a bottom tab bar built from the "tabs" UI action config, a left
 * drawer holding the invoice folder, and the startup network work. onCreate must call setupTabs
 * first, because it fills fragmentList and records invoiceTabIndex, enterpriseTabIndex and
 * meTabIndex, which the badge, back-press and EventBus handlers later use as tab positions. After
 * that come the drawer, login check, the ImService start, handling of incoming share/view/edit
 * intents, config and spider provider fetches, and, when logged in, the count badges. EventBus
 * handlers switch tabs, unlock the drawer, pass search and select events to the invoice manage
 * fragment and set badge counts.
 */
package ltd.deepblue.eip.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.next.easynavigation.view.EasyNavigationBar
import com.tencent.bugly.Bugly

import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger as DebugLog

import java.io.File

import events.HighlightEvent as ChooseEvent
import app.constant.CodeConstants as InvoiceSelectEvent
import app.invoice.InvoiceQuery as SearchEvent
import app.invoice.TabUnreadEvent
import app.invoice.WechatCardInputEvent
import app.flags.NetworkChangeEvent
import ltd.deepblue.eip.event.task.BackgroundTaskEvent
import ltd.deepblue.eip.dialog.EmailProviderDialog
import ltd.deepblue.eip.data.manager.LoginHelper
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.http.callback.ResponseCallback
import api.ConfigApi as ConfigService
import api.EnterpriseApi as EnterpriseStatisticsService
import api.InvoiceEmailApi as InvoiceEmailService
import api.ReimburseApi as ReimburseCountService
import api.SpiderApi as SpiderService
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache as InvoiceEmailCache
import ltd.deepblue.eip.http.dao.CacheDao as JsonCache
import ltd.deepblue.eip.utils.GsonUtils
import ltd.deepblue.eip.util.FileUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.util.SpiderCacheDownloader
import ltd.deepblue.eip.util.WeChatCardManager as WechatCardInputRouter
import ltd.deepblue.eip.util.ZipUtils
import ltd.deepblue.eip.utils.user.UserSession as LocalDataManager
import ltd.deepblue.eip.util.task.BackgroundTaskRunner
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences as SystemPrefsHelper
import ltd.deepblue.eip.databinding.EipActivityMainBinding
import ltd.deepblue.eip.http.model.TabBean
import ltd.deepblue.eip.http.model.TabListBean
import ltd.deepblue.eip.http.request.spider.GetSpiderProvidersRequest
import ltd.deepblue.eip.http.request.base.BaseRequest
import ltd.deepblue.eip.http.request.config.GetConfigRequest
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest
import ltd.deepblue.eip.http.request.enterprise.GetEnterpriseStatisticsRequest
import ltd.deepblue.eip.http.request.invoiceemail.GetEmailProvidersRequest
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse
import ltd.deepblue.eip.http.response.config.GetConfigResponse
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse
import ltd.deepblue.eip.http.response.enterprise.GetEnterpriseStatisticsResponse
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse
import ltd.deepblue.eip.http.response.reimburse.GetReimburseCountResponse
import ltd.deepblue.eip.push.ImService
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.fragment.main.InvoiceFolderFragment
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3
import ltd.deepblue.eip.ui.fragment.main.MyInfoFragment
import ltd.deepblue.eip.ui.fragment.main.PersonalIncomeTaxFragment
import ltd.deepblue.eip.ui.fragment.main.ReimburseFragment
import ltd.deepblue.eip.ui.fragment.main.home.HomeFragment3
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.print.R

import app.flags.LoginRequiredEvent
import app.flags.ChangeIspServiceEvent
import api.AccountApi2
import ltd.deepblue.eip.http.request.RefreshTokenFm
import ltd.deepblue.eip.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other code can open this screen by route string
 * instead of by class.
 */
@Route(path = "/App/Main")
class EipMainActivity : DataBindingActivity<EipActivityMainBinding>() {

    /**
     * Assigned from binding.drwerLayout in onCreate just before setupDrawer; reading it earlier
     * throws UninitializedPropertyAccessException. setupTabs runs before the assignment, but its
     * click listener only reads this when a tab is clicked.
     */
    lateinit var mDrawerLayout: DrawerLayout

    /**
     * Stays null until setupTabs runs; outside code can read it but only this class sets it.
     */
    var navigationBar: EasyNavigationBar? = null
        private set

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0

    // ---- 懒加载Fragment ----
    private val homeFragmentLazy = lazy { HomeFragment3.newInstance() }
    /**
     * Each holder builds its fragment on first access only.
     */
    private val reimburseFragmentLazy = lazy { ReimburseFragment.newInstance() }
    private val invoiceManageFragmentLazy = lazy { InvoiceManageFragment3.newInstance() }
    private val personalIncomeTaxFragmentLazy = lazy { PersonalIncomeTaxFragment.newInstance() }
    private val invoiceFolderFragmentLazy = lazy { InvoiceFolderFragment.newInstance() }
    private val myInfoFragmentLazy = lazy { MyInfoFragment() }

    /**
     * Reading any of these properties creates the fragment. So onBackPressed, onChooseEvent and
     * the fragmentList.contains checks create the invoice manage or reimburse fragment even when
     * no tab for it was configured.
     */
    val mHomeFragment by homeFragmentLazy
    val mReimburseFragment by reimburseFragmentLazy
    val mInvoiceManageFragment by invoiceManageFragmentLazy
    val mPersonalIncomeTaxFragment by personalIncomeTaxFragmentLazy
    val mInvoiceFolderFragment by invoiceFolderFragmentLazy
    val mMyInfoFragment by myInfoFragmentLazy

    /**
     * These defaults (1, 2, 4) stay in place unless setupTabs meets the matching code. Example:
     * with configs [index, invoice, me], invoice becomes 1, me becomes 2, and enterpriseTabIndex
     * keeps its default 2.
     */
    var invoiceTabIndex = 1
        private set
    var enterpriseTabIndex = 2
        private set
    var meTabIndex = 4
        private set
    /**
     * One entry per handled tab code, in the same order as tabList.tabs; the navigation bar takes
     * both lists together, so they must stay aligned.
     */
    val fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Collects the tab names and normal/selected icons in setupTabs; its tabs size also decides
     * the bar styling and the ViewPager offscreen limit.
     */
    private var tabList = TabListBean()

    /**
     * Shows the email provider dialog. With no cached providers (null or empty) it fetches them,
     * saves them and then shows the dialog. With a cache it shows the dialog at once. In both
     * cases it then starts clearing the spider download directory.
     */
    private fun loadEmailProviders() {

        val cache = InvoiceEmailCache.getProviders()
        if(cache == null || cache.size == 0){

            val request = GetEmailProvidersRequest()
            addDisposable(InvoiceEmailService.getService()
                .getEmailProviders(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ResponseCallback<GetEmailProvidersResponse>() {
                    override fun onSuccess(response: GetEmailProvidersResponse?) {
                        // A missing body or Data returns early, so nothing is cached and no dialog
                        // appears.
                        if (response?.Data == null) return
                        InvoiceEmailCache.saveProviders(response)
                        val dialog = EmailProviderDialog(getContext())
                        dialog.show()
                    }
                }))

        }else{
            val dialog = EmailProviderDialog(getContext())
            dialog.show()
        }

        // Starts right away in both branches, without waiting for the provider request to finish.
        clearCacheInBackground()
    }



    /**
     * Deletes the spider download directory on a new plain thread, so file IO stays off the main
     * thread; any exception is caught and dropped.
     */
    private  fun clearCacheInBackground(){
        Thread(Runnable {
            try {
                FileUtils.deleteRecursively(File(SpiderCacheDownloader.getDownloadDir()))
            } catch (e: Exception) {

            }
        }
        ).start()
    }

    /**
     * Bugly gets a user id only when a login account is stored; otherwise the call is skipped.
     */
    private fun setBuglyUser() {
        var userName=LocalDataManager.getInstance().getLoginAccount();
        if(userName!=null)
            Bugly.setUserId(this,userName); //设置用户ID
    }

    /**
     * Sends two requests. The first stores server config values in preferences by key. The second
     * loads the spider provider list and keeps each provider's local code cache folder in step
     * with its CacheVersion.
     */
    private fun requestConfigs() {
        // 获取配置
        val getConfigRequest = GetConfigRequest()
        addDisposable(ConfigService.getService()
            .getConfig(getConfigRequest)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ResponseCallback<GetConfigResponse>() {
                override fun onSuccess(response: GetConfigResponse?) {
                    if (response == null) return
                    val list = response.Data ?: return
                    // Keys must match exactly; unknown keys are ignored. If a key appears twice,
                    // the later item overwrites the stored value.
                    for (item in list) {
                        if (item.Key == "PRIVACY_POLICY_URL") {
                            SystemPrefsHelper.getInstance().setPrivacyPolicyUrl(item.Value)
                        }
                        if (item.Key == "USER_USE_AGREEMENT_URL") {
                            SystemPrefsHelper.getInstance().setUserAgreementUrl(item.Value)
                        }
                        if (item.Key == "AlipayInvoiceMatchs") {
                            SystemPrefsHelper.getInstance().setAlipayInvoiceMatchs(item.Value)
                        }
                        if (item.Key == "ALIPAY_URL") {
                            SystemPrefsHelper.getInstance().setAlipayUrl(item.Value)
                        }
                        if (item.Key == "EINVOICE_HELP_URL") {
                            SystemPrefsHelper.getInstance().setEinvoiceHelpUrl(item.Value)
                        }
                        if (item.Key == "TAX_ROBOT_URL") {
                            SystemPrefsHelper.getInstance().setTaxRobotUrl(item.Value)
                        }
                        if (item.Key == "IMPORT_INVOICE_HELP_URL") {
                            SystemPrefsHelper.getInstance().setImportInvoiceHelpUrl(item.Value)
                        }
                        if (item.Key == "HELP_FEEDBACK_URL") {
                            SystemPrefsHelper.getInstance().setHelpFeedbackUrl(item.Value)
                        }
                        if (item.Key == "EMAIL_TIP_URL") {
                            SystemPrefsHelper.getInstance().setEmailTipUrl(item.Value)
                        }
                        if (item.Key == "SHORT_MESSAGE_INVOICE_HELP_URL") {
                            SystemPrefsHelper.getInstance()
                                .setShortMessageInvoiceHelpUrl(item.Value)
                        }


                    }
                }
            }))

        //获取所有平台
        val request = GetSpiderProvidersRequest()
        SpiderService.getApi().getSpiderProviders(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseCallback<GetSpiderProvidersResponse>() {
                override fun onSuccess(response: GetSpiderProvidersResponse) {
                    // The full provider list goes into the session before any cache checks, so the
                    // session holds it even if a download fails later.
                    val list = response.getData()

                    LocalDataManager.getInstance().setSpiderProviders(list)


                    for (item in list) {

                        // Providers with an empty CacheConfig get no local cache handling.
                        if (!TextUtils.isEmpty(item.CacheConfig)) {

                            val url =  item.CacheConfig

                            // processedUrl is what follows the first slash, e.g. "a/b/c.zip" gives
                            // "b/c.zip". With no slash, indexOf is -1 and substring(0) keeps the
                            // whole string.
                            val indexOfSlash = url.indexOf("/");
                            val processedUrl = item.CacheConfig.substring(indexOfSlash + 1);


                            //检查是否存在此平台代码文件夹
                            //不存在，下载 folderPath 文件夹及内容
                            //存在且有 folderPath/version.json 文件时，比较 Version
                            //本地版本较低，删除 folderPath 并重新下载

                            val folderPath = SpiderCacheDownloader.getCacheRoot() + item.Code
                            // Each provider's cache folder is the cache root followed by the
                            // provider Code.
                            val folder = File(folderPath)
                            DebugLog.log("EmailCrawlUILoginTask", "CacheConfig folder Path = ${folder.absolutePath}")
                            DebugLog.log("EmailCrawlUILoginTask", "CacheConfig folder IsExists = ${folder.exists()}")


                            // If the folder exists, it is re-downloaded only when version.json
                            // holds a lower version. If the folder exists without version.json,
                            // nothing is done. A missing folder is always downloaded.
                            if (FileUtils.isExistingPath(folderPath)) {
                                val versionFile = File(folderPath + File.separator + "version.json")
                                if (versionFile.exists()) {
                                    val json = versionFile.readText()
                                    val maps = GsonUtils
                                        .getGson()
                                        .fromJson<Map<String, String>>(
                                            json,
                                            object : TypeToken<Map<String, String>>() {}.type
                                        )
                                    // getValue throws when the "version" key is missing, and
                                    // parseInt throws on a non-integer. Example: local "3" with
                                    // CacheVersion 5 deletes the folder and downloads again; local
                                    // "5" leaves it as is.
                                    val version = Integer.parseInt(maps.getValue("version"))
                                    if (version < item.CacheVersion) {
                                        // The old folder is deleted before the new download
                                        // starts, so files from the old version do not stay mixed
                                        // with the new ones.
                                        FileUtils.deleteRecursively(folder)

                                        // A re-download uses CacheDownloadNoVersionListener, while
                                        // a first download uses CacheDownloadListener; both get
                                        // the same folder, key name and file name.
                                        SpiderCacheDownloader.getInstance().download(
                                            item.CacheConfig,
                                            SpiderCacheDownloader.getDownloadDir(),
                                            processedUrl,
                                            CacheDownloadNoVersionListener(folderPath, "version", item, "version.json"))

                                    }
                                }
                            } else {

                                SpiderCacheDownloader.getInstance().download(
                                    item.CacheConfig,
                                    SpiderCacheDownloader.getDownloadDir(),
                                    processedUrl,
                                    CacheDownloadListener(folderPath, "version", item, "version.json"))


                            }
                        }

                    }
                }
            })
    }

    /**
     * Returns when no token is stored; otherwise LoginHelper.checkLogin is called.
     */
    private fun ensureLoginPrefs() {
        val prefs = SystemPrefsHelper.getInstance()
        val token = LocalDataManager.getInstance().getToken()
        if (TextUtils.isEmpty(token)) return
        LoginHelper.checkLogin()
    }

    /**
     * Requires mDrawerLayout to be assigned already. Tints the status bar over the drawer layout
     * with the primary color (the last argument is the status bar alpha) and puts the invoice
     * folder fragment into the fragment_left container.
     */
    private fun setupDrawer() {
        val statusBarColor = ContextCompat.getColor(this,R.color.EipcolorPrimary)
        StatusBarUtil.setColorForDrawerLayout(this,mDrawerLayout,statusBarColor,0)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_left, mInvoiceFolderFragment)
            .commit()
        // Starts locked closed, so swipes cannot open it. Only onChooseEvent and onSearchEvent
        // unlock it, and only for a logged-in user; a tab click locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Builds the tabs in config order and skips codes it does not know. With no "tabs" config,
     * both lists stay empty and the bar is still built from them.
     */
    private fun setupTabs(){
        navigationBar = binding.navigationBar
        val tabConfigs = UIActionConfigManager.findItemByUiType("tabs")?.Childs
        if (tabConfigs != null) {
            for (i in tabConfigs.indices) {
                val uiActionItem = tabConfigs[i]
                when (uiActionItem.Code) {
                    "indexBottomTab" -> {
                        // Home and tax tabs record no index; only the invoice, enterprise and me
                        // positions are used later by handlers.
                        fragmentList.add(mHomeFragment)
                        tabList.tabs.add(TabBean(uiActionItem.Name,R.drawable.btn_home_normal,R.drawable.btn_home_pressed))
                    }
                    "taxBottomTab" -> {
                        fragmentList.add(mPersonalIncomeTaxFragment)
                        tabList.tabs.add(TabBean(uiActionItem.Name,R.drawable.btn_personal_tax_home_normal,R.drawable.btn_personal_tax_home_pressed))
                    }
                    "invoiceBottomTab" -> {
                        // The index stored is the position in fragmentList, not in tabConfigs.
                        // Codes not matched below add no fragment and no tab, so this equals the
                        // tab position even when an earlier config code is not handled.
                        invoiceTabIndex = fragmentList.size
                        fragmentList.add(mInvoiceManageFragment)
                        tabList.tabs.add(TabBean(uiActionItem.Name,R.drawable.btn_invoice_home_normal,R.drawable.btn_invoice_home_pressed))
                    }
                    "enterpriseAppBottomTab" -> {
                        // Same rule as the invoice index: the position in fragmentList, used for
                        // the approval badge.
                        enterpriseTabIndex = fragmentList.size
                        fragmentList.add(mReimburseFragment)
                        tabList.tabs.add(TabBean(uiActionItem.Name,R.drawable.btn_reimburse_home_normal,R.drawable.btn_reimburse_home_pressed))
                    }
                    "meBottomTab" -> {
                        // Position used for the applicant hint dot from loadReimburseCounts.
                        meTabIndex = fragmentList.size
                        fragmentList.add(mMyInfoFragment)
                        tabList.tabs.add(TabBean(uiActionItem.Name,R.drawable.btn_my_home_normal,R.drawable.btn_my_home_pressed))
                    }
                }
            }
        }
        // With exactly one tab, the bar gets height 0 and a fully transparent background, and
        // smooth scrolling is turned off.
        if(tabList.tabs.size == 1) {
            binding.navigationBar.titleItems(tabList.tabNames.toTypedArray())
                .normalIconItems(tabList.normalIcons)
                .selectIconItems(tabList.selectIcons)
                .fragmentList(fragmentList)
                .fragmentManager(supportFragmentManager)
                .navigationHeight(0)
                .smoothScroll(false)
                .navigationBackground(Color.parseColor("#00000000"))
                .build()

        }else{
            binding.navigationBar.titleItems(tabList.tabNames.toTypedArray())
                .normalIconItems(tabList.normalIcons)
                .selectIconItems(tabList.selectIcons)
                .fragmentList(fragmentList)
                .fragmentManager(supportFragmentManager)
                .normalTextColor(resources.getColor(R.color.MainFragmentNavigatorTextViewStyleNormal))
                .selectTextColor(resources.getColor(R.color.MainFragmentNavigatorTextViewStyleSelect))
                .lineColor(resources.getColor(R.color.eip_item_line_gray))
                .iconSize(21)
                .tabTextSize(10)
                .tabTextTop(2)
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .navigationHeight(50)
                .smoothScroll(true)
                .navigationBackground(Color.parseColor("#FFFAFAFA"))
                .onTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                    // A click on the invoice tab scrolls the invoice manage fragment to the top
                    // when that fragment is in the list. Every other case locks the drawer closed
                    // again, undoing any unlock from a search or select event.
                    override fun onTabClickEvent(view: View?, position: Int): Boolean {
                        if(position==invoiceTabIndex){
                            if (fragmentList.contains(mInvoiceManageFragment)) {
                                mInvoiceManageFragment.scrollToTop(false)
                            } else {
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                            }
                        }else{
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        }
                        return false
                    }
                })
                .addLayoutRule(EasyNavigationBar.RULE_BOTTOM)
                .canScroll(false)
                .build()


            val viewPager = binding.navigationBar.getmViewPager()
            // tabs minus one keeps every page alive, e.g. 5 tabs gives 4, so switching tabs never
            // rebuilds a fragment. The ViewPager treats values below 1 as 1.
            viewPager.offscreenPageLimit = tabList.tabs.size - 1
        }
    }

    /**
     * Sends three requests and then shows the email provider dialog. The reimburse UI config tree
     * is only cached. The approval count badge first shows the last cached count, then the new
     * one. The enterprise statistics set or clear the hint dot on the me tab.
     */
    private fun loadReimburseCounts() {
        val configRequest = GetUIActionConfigsRequest()
        val uiTypes = ArrayList<String>()
        uiTypes.add("reimburse")
        configRequest.UITypes = uiTypes
        addDisposable(ConfigService.getService()
            .getUIActionConfigsTree(configRequest)
            .compose(RxSchedulers.applySchedulers())
            .doAfterNext {
                // doAfterNext writes the cache after the subscriber has received the response.
                JsonCache.saveCache("UIActionConfigsTreeResponse", GsonUtils.toJson(it))
            }
            .subscribeWith(object : ResponseCallback<GetUIActionConfigsTreeResponse>() {
                override fun onSuccess(response: GetUIActionConfigsTreeResponse?) {}
            }))

        // 获取报销单数量
        val baseRequest = BaseRequest()
        addDisposable(ReimburseCountService.getApi()
            .getReimburseCount(baseRequest)
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe {
                // Runs at subscription time, before the network reply, so the badge shows the last
                // known count at once; with no cache, nothing is shown.
                val last = GsonUtils.fromJson(JsonCache.getCache("ReimburseCount"), GetReimburseCountResponse::class.java)
                if(last==null) return@doOnSubscribe
                binding.navigationBar.setMsgPointCount(enterpriseTabIndex, last.getMyApprovalCount())
            }
            .doAfterNext {
                // Saves the count only after the callback has received it; the next call's
                // doOnSubscribe then reads this value.
                JsonCache.saveCache("ReimburseCount", GsonUtils.toJson(it))
            }
            .subscribeWith(object : ResponseCallback<GetReimburseCountResponse>() {
                override fun onSuccess(response: GetReimburseCountResponse?) {
                    if (response == null) return
                    binding.navigationBar.setMsgPointCount(enterpriseTabIndex, response.getMyApprovalCount())
                }
            }))

        // 获取企业统计信息
        val statisticsRequest = GetEnterpriseStatisticsRequest()
        addDisposable(EnterpriseStatisticsService.getService()
            .getEnterpriseStatistics(statisticsRequest)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ResponseCallback<GetEnterpriseStatisticsResponse>() {
                override fun onSuccess(response: GetEnterpriseStatisticsResponse?) {
                    // A null response or a count of 0 clears the dot; only a positive count sets
                    // it.
                    if (response != null && response.getApplyUserCount() > 0) {
                        binding.navigationBar.setHintPoint(meTabIndex, true)
                    } else {
                        binding.navigationBar.clearHintPoint(meTabIndex)
                    }
                }
            }))

        // Because this runs at the end, each NetworkChangeEvent also shows the email provider
        // dialog and starts another cache deletion thread.
        loadEmailProviders()
    }

    /**
     * index is a position in fragmentList, not in the tab config list.
     */
    fun setCurrentTab(index: Int) {
        binding.navigationBar.selectTab(index)
    }

    /**
     * The enterprise list handed a new token: the account moved to another server. Signing in
     * again with it reports the server, then LoginCallback restarts this screen and shows the
     * switch notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIspServiceChanged(event: ChangeIspServiceEvent) {
        // Sends the stored refresh token, not the access token; the result and the event both go
        // to LoginCallback.
        val request = RefreshTokenFm()
        request.setRefreshToken(LocalDataManager.getInstance().getRefreshToken())
        addDisposable(AccountApi2.getApi().refreshToken(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(LoginCallback(event, this)))
    }

    /**
     * Unlike onCreate, this reloads counts without checking for a token or a reimburse tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun netWorkChangeEvent(event: NetworkChangeEvent) {
        loadReimburseCounts()
    }


    /**
     * Tries three cases in order. After a pending main reset, it posts the select event, goes back
     * to tab 0 and clears the flag. In select mode it only posts the event. Otherwise a second
     * press within 2000 ms finishes the screen. Example: a press at 10000 shows the toast, a press
     * at 11500 (1500 ms later) finishes, and a press at 12500 instead shows the toast again.
     * super.onBackPressed is never called.
     */
    override fun onBackPressed() {

        if (mInvoiceManageFragment.needsMainReset) {

            EventBus.getDefault().post(InvoiceSelectEvent(1))

            setCurrentTab(0)
            // The flag is cleared after the reset, so the next press goes through the select mode
            // or exit checks.
            mInvoiceManageFragment.needsMainReset = false;

        } else if (mInvoiceManageFragment.isInSelectMode()) {
            EventBus.getDefault().post(InvoiceSelectEvent(1))
        } else {
            // A press more than 2000 ms after the recorded one shows the toast and restarts the
            // window; one within it calls finish.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.getInstance().show("再按一次退出程序")
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseEvent(event: ChooseEvent){

        // Switches to the recorded invoice tab position before passing on the event.
        binding.navigationBar.selectTab(invoiceTabIndex)

       var instance =LocalDataManager.getInstance()
        if(!TextUtils.isEmpty(instance.getToken()))   //用户已经登陆才允许打开抽屉
            binding.drwerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        // Handler() takes the current thread's Looper, which is the main one because this handler
        // runs in ThreadMode.MAIN. The event reaches the fragment no sooner than 200 ms later,
        // after this method has returned.
        Handler().postDelayed({
            mInvoiceManageFragment.onEnterSelectEvent(event)
        }, 200)


    }

    /**
     * The order matters. Tabs come first so the indices exist, mDrawerLayout is assigned before
     * setupDrawer, and the token is read once and used for the final count check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.log("MainActivity", "onCreate")

        setupTabs()

        var localDataManager =LocalDataManager.getInstance()

        var token= localDataManager.getToken()
        //左侧抽屉菜单：发票夹
        mDrawerLayout = binding.drwerLayout
        setupDrawer()

        //bugly
        setBuglyUser();

        ensureLoginPrefs()

        // A null instance is treated as the service not running. On API 26+,
        // startForegroundService is required for a start from the app, and the service must then
        // call startForeground quickly.
        if (ImService.getInstance() == null) {
            val intent = Intent(getContext(), ImService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }

        // Handles the intent this activity was created with; later intents arrive through
        // onNewIntent.
        handleIntent(intent)

        requestConfigs()

        // Counts load only for a logged-in user with a reimburse tab; contains() reads the lazy
        // property and so creates the reimburse fragment if needed.
        if (!TextUtils.isEmpty(token) && fragmentList.contains(mReimburseFragment)) {
            loadReimburseCounts()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginRequired(event: LoginRequiredEvent) {
        App.getInstance().startTracking()
    }

    /**
     * With ThreadMode.BACKGROUND, EventBus calls this off the main thread when the event is posted
     * from the main thread, and on the posting thread otherwise.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventBackgroundThread(event: BackgroundTaskEvent) {
        BackgroundTaskRunner.run()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wechatCardInput: WechatCardInputEvent) {
        WechatCardInputRouter.importInvoices(wechatCardInput)
    }

    /**
     * setIntent is not called, so getIntent still returns the first intent; only this new intent
     * is checked for an import.
     */
    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun getLayoutId(): Int = R.layout.eip_activity_main

    /**
     * Left empty; all setup happens in onCreate after super.onCreate, when binding can already be
     * used.
     */
    override fun initView() {}

    override fun onRestart() {
        super.onRestart()
        DebugLog.log("MainActivity", "onRestart")
    }

    override fun onResume() {
        super.onResume()
        DebugLog.log("MainActivity", "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Same tab switch and drawer unlock as onChooseEvent, but the event reaches the fragment at
     * once, with no delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        binding.navigationBar.selectTab(invoiceTabIndex)

        var instance =LocalDataManager.getInstance()
        if(!TextUtils.isEmpty(instance.getToken()))   //用户已经登陆才允许打开抽屉
            binding.drwerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        mInvoiceManageFragment.onSearchEvent(event)
    }

    override fun onStart() {
        super.onStart()
        DebugLog.log("MainActivity", "onStart")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setReimburseUnreadCount(tabUnread: TabUnreadEvent) {
        // The index comes from the event as it is and is not mapped through the stored tab
        // indices.
        binding.navigationBar.setMsgPointCount(tabUnread.getTabIndex(), tabUnread.getUnreadCount())
    }

    /**
     * Takes a URI from a SEND stream extra or from VIEW/EDIT data, then clears it on the intent
     * object, so a later call with the same object finds nothing to import. Any exception from the
     * import is caught and dropped.
     */
    private fun handleIntent(intent: android.content.Intent?) {
        val uri: Uri? = when (intent?.action) {
            android.content.Intent.ACTION_SEND -> {
                val uri = intent!!.getParcelableExtra<Uri>(android.content.Intent.EXTRA_STREAM)
                // The cast picks the Parcelable overload of putExtra, so the extra is overwritten
                // with null.
                intent.putExtra(android.content.Intent.EXTRA_STREAM, null as android.os.Parcelable?)
                uri
            }
            android.content.Intent.ACTION_VIEW -> {
                val uri = intent!!.data
                intent.data = null
                uri
            }
            android.content.Intent.ACTION_EDIT -> {
                val uri = intent!!.data
                intent.data = null
                uri
            }
            else -> null
        }
        if (uri != null) {
            try {
                importPdfFromUri(uri)
            } catch (e: Exception) {}
        }
    }

    /**
     * Without a token, it opens login with the URI as its data and finishes this screen. Otherwise
     * it copies content: or file: URIs into a temporary .pdf in cacheDir and opens the upload
     * screen with that path; other schemes are ignored.
     */
    private fun importPdfFromUri(uri: Uri) {
        if (TextUtils.isEmpty(LocalDataManager.getInstance().getToken())) {
            val loginIntent = android.content.Intent(this, LoginActivity::class.java)
            loginIntent.data = uri
            startActivity(loginIntent)
            finish()
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            return
        }
        val scheme = uri.scheme
        if ("content" == scheme || "file" == scheme) {
            var ins: java.io.InputStream? = null
            var fos: java.io.OutputStream? = null
            try {
                // A null stream returns early; the finally block still runs, and the output stream
                // is still null there.
                ins = contentResolver.openInputStream(uri) ?: return
                // createTempFile adds a unique part between prefix and suffix, e.g. pdf123456.pdf,
                // so repeated imports do not overwrite each other.
                val outFile = java.io.File.createTempFile("pdf", ".pdf", cacheDir)
                fos = java.io.FileOutputStream(outFile)
                ins.copyTo(fos)
                val uploadIntent = android.content.Intent(this, UploadInvoiceByPDFActivity::class.java)
                uploadIntent.putExtra("pic_file_path", outFile.absolutePath)
                // isTempFile marks the copy for the upload screen; the file name always ends in
                // .pdf, whatever the source content type.
                uploadIntent.putExtra("isTempFile", true)
                startActivity(uploadIntent)
            } finally {
                ins?.close()
                fos?.close()
            }
        }
    }

    override fun isFullScreenEnabled(): Boolean = true

    override fun isToolbarEnabled(): Boolean = true
}
