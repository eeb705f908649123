/*
 * Shows one bound account, either an invoice email account or a crawl platform account, and lets
 * the user unbind it. The route fields are injected in injectRouteParams, and initView uses
 * isEmailAccount to choose which provider to display. An unbind click opens a confirm dialog.
 * Confirming clears the saved "Didi" param, then either deletes the email account or binds an
 * empty account to the crawl platform. On success, each path removes local records and the
 * TaskManager cache entry, then finishes. An UnbindEvent also starts the crawl path.
 */
package ltd.deepblue.eip.ui.activity.setting

import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivitySettingUnbindReceiveInvoiceBinding
import app.constant.BundleKeys
import events.CrawlAccountEvent
import ltd.deepblue.eip.event.crawl.UnbindEvent
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.dao.AccountParamDao
import ltd.deepblue.eip.http.dao.OrderCountDao
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.http.request.invoiceemail.DeleteEmailAccountRequest
import ltd.deepblue.eip.http.request.spider.BindCrawlAccountRequest
import ltd.deepblue.eip.http.response.invoiceemail.DeleteEmailAccountResponse
import ltd.deepblue.eip.http.response.spider.BindCrawlAccountResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.view.dialog.ConfirmDialog

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route

import api.InvoiceEmailApi
import api.SpiderApi

import logging.Logger

import model.SignedKey

import ltd.crawl.TaskManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Callers pass the three extras under the keys in the companion object.
 */
@Route(path = "/App/Setting/UnBindReceiveInvoiceSetting")
class UnbindReceiveInvoiceActivity :
    DataBindingActivity<ActivitySettingUnbindReceiveInvoiceBinding>() {

    /**
     * Arrives as a serialized string and is parsed during injection. It is read only on the crawl
     * path.
     */
    @Autowired(name = SPIDER_PROVIDER)
    @JvmField
    var spiderProvider: SpiderProvider? = null

    /**
     * Chooses which provider the screen uses. It stays false when the extra is absent, which
     * selects the crawl provider.
     */
    @Autowired(name = IS_EMAIL_ACCOUNT)
    @JvmField
    var isEmailAccount: Boolean = false

    /**
     * Read only when isEmailAccount is true.
     */
    @Autowired(name = EMAIL_PROVIDER)
    @JvmField
    var invoiceEmailProvider: InvoiceEmailProvider? = null

    override fun hasBackButton(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_unbind_receive_invoice
    }

    /**
     * Always takes the crawl-account path, whatever the value of isEmailAccount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnbindEvent(unbindEvent: UnbindEvent) {
        bindCrawlAccount()
    }

    override fun injectRouteParams() {
        super.injectRouteParams()
        // Must run before initView, which reads the injected fields; before injection they are
        // null or false.
        ARouter.getInstance().inject(this)
    }

    /**
     * A null provider leaves the logo and name without data rather than failing, because every
     * read is null-safe.
     */
    override fun initView() {
        if (isEmailAccount) {
            ImageLoader.loadImage(binding.logoIcon, invoiceEmailProvider?.SmallLogo)
            binding.nameText.text = invoiceEmailProvider?.Name
            // The account text is set only when non-empty, so otherwise the layout's own text
            // stays.
            if (!TextUtils.isEmpty(invoiceEmailProvider?.Account)) {
                binding.accountText.text = invoiceEmailProvider?.Account
            }
        } else {
            ImageLoader.loadImage(binding.logoIcon, spiderProvider?.SmallLogo)
            binding.nameText.text = spiderProvider?.Name
            if (!TextUtils.isEmpty(spiderProvider?.Account)) {
                binding.accountText.text = spiderProvider?.Account
            }
        }
        binding.unBindButton.setOnClickListener { v: View -> onUnbindClick(v) }
    }

    /**
     * Nothing is unbound until the user presses confirm in the dialog.
     */
    private fun onUnbindClick(view: View) {
        ConfirmDialog(getContext())
            .setMessage("是否解除账号绑定")
            .setOnConfirmClickListener { v: View -> confirmUnbind(v) }
            .setPositiveButton(R.string.eip_dialog_right_1, R.color.dialog_right_2)
            .build()
            .show()
    }

    /**
     * The "Didi" param is cleared on both paths before the request is sent, so it stays cleared
     * even if the request fails.
     */
    private fun confirmUnbind(view: View) {
        AccountParamDao.saveParam("", "Didi")
        if (isEmailAccount) {
            deleteEmailAccount()
        } else {
            bindCrawlAccount()
        }
    }

    /**
     * Deletes the account on the server by its account ID. Only on success are the local params,
     * the saved name and the task cache for this account removed, and the screen closed. On
     * failure the screen stays open.
     */
    private fun deleteEmailAccount() {
        val request = DeleteEmailAccountRequest()
        request.setId(invoiceEmailProvider?.getAccountId())
        addDisposable(
            InvoiceEmailApi.getService().deleteEmailAccount(request)
                .compose<DeleteEmailAccountResponse>(RxSchedulers.applySchedulers())
                .subscribeWith(object :
                    ApiObserver<DeleteEmailAccountResponse>(getContext()) {
                    public override fun onSuccess(response: DeleteEmailAccountResponse) {
                        AccountParamDao.deleteByAccountId(invoiceEmailProvider?.getAccountId())
                        UserSession.getInstance().removeName(invoiceEmailProvider?.getAccount())
                        // The cache key is built from the provider's name and account, the same
                        // values used when the account was recorded.
                        val signedKey: SignedKey =
                            SignedKey(invoiceEmailProvider?.getName(), invoiceEmailProvider?.getAccount())
                        TaskManager.getInstance().deleteCache(signedKey)
                        finish()
                    }
                })
        )
    }

    /**
     * Unbinds a crawl platform by binding an empty account to the provider's code.
     */
    private fun bindCrawlAccount() {
        val request = BindCrawlAccountRequest()
        // Binding with an empty account releases the platform's current account
        request.Account = ""
        request.setCode(spiderProvider?.Code)
        addDisposable(
            SpiderApi.getApi().bindCrawlAccount(request)
                .compose<BindCrawlAccountResponse>(RxSchedulers.applySchedulers())
                .subscribeWith(object :
                    ApiObserver<BindCrawlAccountResponse>(getContext()) {
                    public override fun onSuccess(response: BindCrawlAccountResponse?) {
                        // Removes the local params and order counts stored under this platform
                        // code.
                        AccountParamDao.deleteByCode(spiderProvider?.Code)
                        OrderCountDao.deleteByCode(spiderProvider?.Code)
                        toastHelper.show("解绑成功")
                        // The cache is cleared and the event posted only when an account was
                        // shown. In every case, after the local rows are removed the screen
                        // closes.
                        if (!TextUtils.isEmpty(spiderProvider?.Account)) {
                            Logger.debug("demo_Activity", "unbind account" + spiderProvider?.Account)
                            Logger.debug("demo_Activity", "unbind platform" + spiderProvider?.Name)
                            // The key sets userName to the platform name and payload to the
                            // account, matching how TaskManager cached the account.
                            val signedKey = SignedKey()
                            signedKey.userName = spiderProvider?.Name
                            signedKey.payload = spiderProvider?.Account
                            TaskManager.getInstance().deleteCache(signedKey)
                            // Posts the account event, wrapped in BundleKeys, on the default bus
                            // so other listeners can refresh.
                            EventBus.getDefault().post(BundleKeys<CrawlAccountEvent>().apply { value = CrawlAccountEvent() })
                        }
                        finish()
                    }
                })
        )
    }

    companion object {
        const val SPIDER_PROVIDER = "spiderProvider"
        const val IS_EMAIL_ACCOUNT = "isEmailAccount"
        const val EMAIL_PROVIDER = "invoiceEmailProvider"
    }
}
