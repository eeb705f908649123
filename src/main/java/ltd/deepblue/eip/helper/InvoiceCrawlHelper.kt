/*
 * Coordinates invoice crawling for the user's stored invoice email accounts and for the spider
 * providers fetched from the server, held in one lazily created instance. startCrawl queues tasks
 * in bulk on CrawlLoginTaskManager: email accounts that have a password, and providers that have
 * saved cookies. startCrawlByCode and crawlOrOpenLogin handle a single code. They either queue a
 * task or open the "/App/WebThrid" login route on the top activity. All methods share
 * taskCrawlStateMap, keyed by platform code, to avoid queuing a platform whose state is not
 * terminal. reset and dismissFloatIfIdle clear that state, the result list and both task managers.
 */
package ltd.deepblue.eip.helper

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.lzf.easyfloat.EasyFloat
import java.util.Calendar
import ltd.crawl.TaskManager
import ltd.deepblue.eip.App
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.dao.AccountParamDao
import ltd.deepblue.eip.http.dao.CacheDao
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache as EmailProviderCache
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean
import ltd.deepblue.eip.http.request.spider.GetSpiderProvidersRequest
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse
import ltd.deepblue.eip.utils.DateUtils
import ltd.deepblue.eip.util.JsonUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.user.UserSession
import model.TaskCrawlState
import type.CrawlProcessState
import type.CrawlStatus
import api.SpiderApi
import app.invoice.model.InvoiceEmailSection

/**
 * The constructor is private, so callers reach the single shared instance through the companion's
 * instance property.
 */
class InvoiceCrawlHelper private constructor(){

    /**
     * Cache key under which startCrawl saves an epoch-millisecond time as a string, and which it
     * reads back to throttle automatic runs.
     */
    val LAST_CRAWL_TIME = "last_crawl_time"//抓取整体邮箱最后抓取时间;

    //key为平台Code，value为抓取状态bean;
    val taskCrawlStateMap = HashMap<String,TaskCrawlState>()

    //抓取结果列表
    val crawlResultList=ArrayList<HashMap<String,List<CrawlResultInvoiceItem>>>()

    //抓取总流程状态
    var crawlProcessState=CrawlProcessState.initialized

    //当前用户设置的需要监测的账号
    var mData: List<InvoiceEmailAccount> =ArrayList()

    //所有抓取任务的总进度
    var allCrawlTaskProgress=0

    /**
     * 尝试关闭悬浮窗；
     */
    fun dismissFloatIfIdle(){
        // Only the ended, error and initialized process states count as idle. In any other state
        // the float and all crawl state are left untouched.
        if(crawlProcessState==CrawlProcessState.crawlProcessEnd||crawlProcessState==CrawlProcessState.crawlProcessError||crawlProcessState== CrawlProcessState.initialized)
        {
            //关闭悬浮窗
            reset()
            EasyFloat.dismissAppFloat()
        }
    }

    //查看指定平台是否在抓取中
    fun isCrawling(code:String):Boolean{
        // An absent code returns false. A present code is crawling for every status except
        // loginFailure, crawlError and crawlEnd.
        return if(taskCrawlStateMap.containsKey(code)) {
            val taskCrawlState=taskCrawlStateMap[code]!!
            taskCrawlState.status!=CrawlStatus.loginFailure
                    &&taskCrawlState.status!=CrawlStatus.crawlError
                    &&taskCrawlState.status!=CrawlStatus.crawlEnd
        }else false
    }

    //从抓取列表移除指定平台的抓取状态;
    fun removeCrawlState(platformCode: String) {
        // Only entries whose status is crawlEnd or loginFailure are removed. crawlError and
        // in-progress entries stay in the map, and unknown codes do nothing.
        if (taskCrawlStateMap.size > 0) {
            if (taskCrawlStateMap.containsKey(platformCode) && (CrawlStatus.crawlEnd == taskCrawlStateMap[platformCode]!!.status || CrawlStatus.loginFailure == taskCrawlStateMap[platformCode]!!.status)) {
                taskCrawlStateMap.remove(platformCode)
            }
        }
    }


    //移除所有抓取状态，在抓取结束后调用;
    fun reset(){
        taskCrawlStateMap.clear()
        crawlResultList.clear()
        crawlProcessState=CrawlProcessState.initialized
        allCrawlTaskProgress=0
        // Besides the in-memory state, both task managers are cleared, so nothing queued earlier
        // survives a reset.
        TaskManager.getInstance().clearTasks()
        CrawlLoginTaskManager.getInstance().clearTasks()
    }


    //添加指定平台的空抓取结果
    fun addPlatformResult(platform:String){
        // Each call appends a new single-entry map, so calling it twice for the same platform
        // yields two entries in crawlResultList.
        val map=HashMap<String,List<CrawlResultInvoiceItem>>()
        map[platform]=ArrayList()
        crawlResultList.add(map)
    }


    /**
     * 开始抓取
     * 1.为本地设置的有密码的邮箱添加邮箱抓取任务
     * 2.从服务器获取支持抓取的发票信息抓取平台
     *      为已保存cookies的平台填入保存的用户名密码，添加抓取任务
     */
    @SuppressLint("CheckResult")
    fun startCrawl(isAuto: Boolean){

        //如果是自动抓取，且上一次抓取时间较近，则不抓取;
        val lastCrawlTime = CacheDao.getCache(LAST_CRAWL_TIME)
        // Only automatic runs are throttled. A manual run ignores the stored time.
        if(lastCrawlTime!=null&&isAuto)
        {
            val lastTime= lastCrawlTime.toLongOrNull()!!
           // If DateUtils judges the stored time recent, the whole run is skipped, including the
           // server fetch of providers.
           if(DateUtils.isRecent(lastTime))
               return
        }
        if(taskCrawlStateMap.size>0)
        {
            // The autoCrawl flag is cleared on every existing state before any new tasks are
            // queued.
            for(i in taskCrawlStateMap.entries)
                i.value.autoCrawl=false
        }
        //关闭正在等待执行的任务
        TaskManager.getInstance().resetFlags()
        // Pending work is stopped before new tasks are added, so the tasks queued below replace it
        // rather than pile up.
        CrawlLoginTaskManager.getInstance().cancelAll()

        //获取本地设置的需要监控的账户
        try{
            // If the DAO throws, mData keeps its previous value, either the initial empty list or
            // the accounts from the last load.
            mData = InvoiceEmailAccountDao.getAll()
        }catch (ex:Exception){
        }
        //记录本次抓取时间，无监控账号时记为3天前
        if(mData.size==0){
            // With no accounts, the saved time is three days back: 24*3*60*60*1000 = 259,200,000
            // ms. For example, 1,000,000,000,000 is stored as 999,740,800,000, which fits in Int
            // arithmetic before conversion.
            CacheDao.saveCache(LAST_CRAWL_TIME, (Calendar.getInstance().timeInMillis-24*3*60*60*1000).toString())
        }
        else{
            CacheDao.saveCache(LAST_CRAWL_TIME, Calendar.getInstance().timeInMillis.toString())
        }
        //根据账号创建抓取任务,并开始执行抓取任务;
        for (invoiceEmail in mData){
            // Accounts without a password get no task here. Only crawlOrOpenLogin sends them to
            // the login page.
            if(!TextUtils.isEmpty(invoiceEmail.AccountParam.password))
            {
                // A task is queued when the provider code has no state or its state is crawlEnd,
                // loginFailure or crawlError. A code whose state is, say, still crawling is
                // skipped, so a second task for it is not added. The same test guards providers
                // below.
                if(taskCrawlStateMap.size<=0||(taskCrawlStateMap.size>0&&!taskCrawlStateMap.containsKey(invoiceEmail.InvoiceEmailProvider.Code))|| CrawlStatus.crawlEnd == taskCrawlStateMap[invoiceEmail.InvoiceEmailProvider.Code]!!.status || CrawlStatus.loginFailure == taskCrawlStateMap[invoiceEmail.InvoiceEmailProvider.Code]!!.status || CrawlStatus.crawlError == taskCrawlStateMap[invoiceEmail.InvoiceEmailProvider.Code]!!.status){
                    // The bulk run passes isAuto and false as the last argument. The single-code
                    // methods pass false and true.
                    val task= EmailCrawlTask(invoiceEmail,isAuto,false)
                    task.isAutoStart = true
                    CrawlLoginTaskManager.getInstance().addTask(task)
                }

            }
        }


        val getSpiderProvidersRequest = GetSpiderProvidersRequest()
        // The request is asynchronous, so onSuccess runs after the email tasks above are already
        // queued. Error handling comes from ResponseCallback.
        SpiderApi.getApi().getSpiderProviders(getSpiderProvidersRequest)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object :
                ResponseCallback<GetSpiderProvidersResponse>(){
                override fun onSuccess(response: GetSpiderProvidersResponse) {

                    // The full provider list is stored on the session before any filtering, even
                    // for providers that get no task.
                    UserSession.getInstance().spiderProviders =response.data

                    for (spiderProvider in response.data){
                        val mCrawlCommon=CrawlCommon(spiderProvider)
                            //如果当前状态不是crawlEnd、loginFailure或crawlError，则不继续抓取
                            if(taskCrawlStateMap.size<=0||(taskCrawlStateMap.size>0&&!taskCrawlStateMap.containsKey(spiderProvider.Code))|| CrawlStatus.crawlEnd == taskCrawlStateMap[spiderProvider.Code]!!.status || CrawlStatus.loginFailure == taskCrawlStateMap[spiderProvider.Code]!!.status || CrawlStatus.crawlError == taskCrawlStateMap[spiderProvider.Code]!!.status){
                                // CrawlType is set to 0 on every queued provider.
                                mCrawlCommon.CrawlType=0
                                val accountParam= AccountParamDao.getByCode(mCrawlCommon.Code)
                                //构建成功登录的cookies--mCrawlCommon
                                if(accountParam!=null&&!TextUtils.isEmpty(accountParam.cookies))
                                {
                                    mCrawlCommon.Account=accountParam.account
                                    mCrawlCommon.AccountPassWord= accountParam.password
                                    mCrawlCommon.otherParam=accountParam.otherParam

                                    // The stored otherParam JSON is parsed. If parsing yields
                                    // null, a fresh bean with the default map is used instead.
                                    var javaScriptCrawlBean = JsonUtils.fromJson(
                                        accountParam.otherParam,
                                        JavaScriptCrawlBean::class.java)

                                    if (javaScriptCrawlBean == null) {
                                        javaScriptCrawlBean = JavaScriptCrawlBean()
                                        javaScriptCrawlBean.otherParam =
                                            JavaScriptCrawlBean.getMap()
                                    }
                                    val map = javaScriptCrawlBean.otherParam
                                    // needSimplify is forced to 0 and the stored account and
                                    // password are written into the bean. Re-serialising it
                                    // replaces the raw otherParam copied just above.
                                    map["needSimplify"] = 0
                                    javaScriptCrawlBean.account = mCrawlCommon.Account
                                    javaScriptCrawlBean.password = mCrawlCommon.AccountPassWord
                                    mCrawlCommon.otherParam = JsonUtils.toJson(javaScriptCrawlBean)
                                    val task=ProviderCrawlTask(mCrawlCommon,isAuto,false)
                                    task.isAutoStart = true
                                    CrawlLoginTaskManager.getInstance().addTask(task)
                                    // Each queued provider resets the stored time to now. This
                                    // overrides the three-days-back value saved when there are no
                                    // email accounts.
                                    CacheDao.saveCache(LAST_CRAWL_TIME, Calendar.getInstance().timeInMillis.toString())
                                }
                            }
                    }
                }
            })

    }

    /**
     * 平台单独一键登录抓取
     */
    @SuppressLint("CheckResult")
    fun startCrawlByCode(code:String){
        val getSpiderProvidersRequest = GetSpiderProvidersRequest()
        SpiderApi.getApi().getSpiderProviders(getSpiderProvidersRequest)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object :
                ResponseCallback<GetSpiderProvidersResponse>(){
                override fun onSuccess(response: GetSpiderProvidersResponse) {

                    UserSession.getInstance().spiderProviders =response.data

                    for (spiderProvider in response.data){
                        // Codes are compared exactly, and the loop does not stop at the first
                        // match.
                        if(spiderProvider.Code==(code)){
                            val crawlCommon=CrawlCommon(spiderProvider)
                            crawlCommon.CrawlType=0
                            val accountParam= AccountParamDao.getByCode(crawlCommon.Code)
                            //构建成功登录的cookies--crawlCommon
                            if(accountParam!=null&&!TextUtils.isEmpty(accountParam.cookies))
                            {
                                crawlCommon.Account=accountParam.account
                                crawlCommon.AccountPassWord= accountParam.password
                                crawlCommon.otherParam=accountParam.otherParam

                                var javaScriptCrawlBean = JsonUtils.fromJson(
                                    accountParam.otherParam,
                                    JavaScriptCrawlBean::class.java
                                )

                                if (javaScriptCrawlBean == null) {
                                    javaScriptCrawlBean = JavaScriptCrawlBean()
                                    javaScriptCrawlBean.otherParam =
                                        JavaScriptCrawlBean.getMap()
                                }
                                val map = javaScriptCrawlBean.otherParam
                                map["needSimplify"] = 0
                                javaScriptCrawlBean.account = crawlCommon.Account
                                javaScriptCrawlBean.password = crawlCommon.AccountPassWord
                                crawlCommon.otherParam = JsonUtils.toJson(javaScriptCrawlBean)
                                // Unlike the bulk run, isAuto is false and the last flag is true.
                                val task=ProviderCrawlTask(crawlCommon,false,true)
                                task.isAutoStart = true
                                CrawlLoginTaskManager.getInstance().addTask(task)
                            }
                            else{
                                // Without cookies, the stored account and password are copied only
                                // when non-empty, so the login page receives whatever credentials
                                // exist.
                                if(accountParam!=null&&!TextUtils.isEmpty(accountParam.account)){
                                    crawlCommon.Account=accountParam.account
                                }
                                if(accountParam!=null&&!TextUtils.isEmpty(accountParam.password)){
                                    crawlCommon.AccountPassWord= accountParam.password
                                }
                                // This branch builds a fresh bean and ignores any stored
                                // otherParam, and it does not set needSimplify.
                                val javaScriptCrawlBean = JavaScriptCrawlBean()
                                javaScriptCrawlBean.otherParam =
                                    JavaScriptCrawlBean.getMap()
                                javaScriptCrawlBean.account = crawlCommon.Account
                                javaScriptCrawlBean.password = crawlCommon.AccountPassWord
                                crawlCommon.otherParam = JsonUtils.toJson(javaScriptCrawlBean)

                                //无cookies，进入第三方网站登录界面进行自行登录
                                dismissFloatIfIdle()
                                // The login route receives the prepared crawlCommon under
                                // "mCrawlCommon" plus the one-key flag, and navigates from the
                                // current top activity.
                                ARouter.getInstance().build("/App/WebThrid").addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .withObject("mCrawlCommon",crawlCommon)
                                    .withBoolean("mIsFromOneKeyCollection",true)
                                    .navigation(App.getInstance().topActivity)
                            }
                        }
                    }
                }
            })
    }
    /**
     * 邮箱单独一键登录抓取
     */
    @SuppressLint("CheckResult")
    fun crawlOrOpenLogin(code:String,item: InvoiceEmailSection){
        try{
            // Accounts are reloaded the same way as in startCrawl, and a failed load leaves the
            // previous list.
            mData = InvoiceEmailAccountDao.getAll()
        }catch (ex:Exception){
        }
        if(mData.size>0){
            var hasOldEmailAccount=false
            // The loop does not break, so every stored account with this code is handled, each
            // getting a task or a navigation.
            for(emailAccount in mData)
            {
                if(emailAccount.InvoiceEmailProvider.Code==code){
                    hasOldEmailAccount=true


                    // A stored password means a direct crawl task. Without one, the login page is
                    // opened with the stored account.
                    if(!TextUtils.isEmpty(emailAccount.AccountParam.password))
                    {
                        //执行邮箱抓取操作
                        val task = EmailCrawlTask(emailAccount,false,true)
                        // The task is queued without checking taskCrawlStateMap, unlike
                        // startCrawl.
                        task.isAutoStart = true
                        CrawlLoginTaskManager.getInstance().addTask(task)
                    }
                    else{
                        emailAccount.CrawlType=0
                        //跳转到邮箱界面
                        dismissFloatIfIdle()
                        ARouter.getInstance().build("/App/WebThrid").addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withObject("emailAccount",emailAccount)
                            .withBoolean("mIsFromOneKeyCollection",true)
                            .navigation(App.getInstance().topActivity)
                    }
                }
            }

            // If no stored account matches the code, a blank account carrying only the cached
            // provider is sent to the login page.
            if(!hasOldEmailAccount)
            {
                val emailAccount=InvoiceEmailAccount()
                emailAccount.InvoiceEmailProvider=EmailProviderCache.findProviderByCode(code)
                emailAccount.CrawlType=0
                //跳转到邮箱界面
                dismissFloatIfIdle()
                ARouter.getInstance().build("/App/WebThrid").addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withObject("emailAccount",emailAccount)
                    .withBoolean("mIsFromOneKeyCollection",true)
                    .navigation(App.getInstance().topActivity)
            }
        }else{
            // With no stored accounts at all, the result matches the no-match branch above: a
            // blank account opens the login page.
            val emailAccount=InvoiceEmailAccount()
            emailAccount.InvoiceEmailProvider=EmailProviderCache.findProviderByCode(code)
            emailAccount.CrawlType=0
            //跳转到邮箱界面
            dismissFloatIfIdle()
            ARouter.getInstance().build("/App/WebThrid").addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withObject("emailAccount",emailAccount)
                .withBoolean("mIsFromOneKeyCollection",true)
                .navigation(App.getInstance().topActivity)
        }
    }



    companion object {
        /**
         * The instance is created under a lock on first access, and all crawl state lives on it.
         */
        val instance: InvoiceCrawlHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            InvoiceCrawlHelper()
        }
    }
}
