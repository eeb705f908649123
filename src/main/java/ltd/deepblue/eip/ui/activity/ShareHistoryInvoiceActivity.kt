/*
 * Shows the invoices of one invoice share and lets the user cancel that share. The route injection
 * fills shareId first, then initView() builds the list and fetches the share. Each successful
 * fetch refills the list that the adapter shares, caches the invoice models in UserSession, sets
 * the cancel button's visibility from the share status and rebinds its click. Cancelling needs a
 * confirmation dialog, posts events and finishes the screen. A login token event triggers the
 * fetch again.
 */
package ltd.deepblue.eip.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import api.InvoiceShareApi
import app.constant.BundleKeys
import app.constant.Token
import app.invoice.ShareHistoryChangedEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityShareHistoryInvoiceBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare
import ltd.deepblue.eip.http.request.invoiceshare.CancelInvoiceShareRequest
import ltd.deepblue.eip.http.request.invoiceshare.GetInvoiceShareRequest
import ltd.deepblue.eip.http.response.invoiceshare.CancelInvoiceShareResponse
import ltd.deepblue.eip.http.response.invoiceshare.GetInvoiceShareResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry
import ltd.deepblue.eip.ui.adapter.itemdecoration.ShareHistoryDecoration
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.user.UserSession
import ltd.deepblue.eip.view.dialog.ConfirmDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/App/ShareHistoryInvoice")
class ShareHistoryInvoiceActivity : DataBindingActivity<ActivityShareHistoryInvoiceBinding>() {

    /**
     * Filled from the DATA_KEY extra during injectRouteParams(). It must be set before initView(), because
     * loadShareInvoice() reads it.
     */
    @Autowired
    @JvmField
    var shareId: String? = null

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * reassigned; notifyDataSetChanged() only shows rows in this instance.
     */
    var invoiceItems: MutableList<InvoiceEntity> = ArrayList<InvoiceEntity>()

    /**
     * Built during construction over invoiceItems; setupRecyclerView() turns selection off before
     * attaching it.
     */
    val adapter: InvoiceAdapter =
        InvoiceAdapter(invoiceItems,pageName)

    override fun getLayoutId(): Int {
        return R.layout.activity_share_history_invoice
    }

    override fun hasBackButton(): Boolean {
        return true
    }

    /**
     * Runs the generated syringe, which sets shareId from the intent extra.
     */
    override fun injectRouteParams() {
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        adapter.setSelectable(false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(ShareHistoryDecoration())
        loadShareInvoice()
    }

    /**
     * The request carries whatever shareId holds, null included, and the subscription is
     * registered through addDisposable.
     */
    private fun loadShareInvoice() {
        val request = GetInvoiceShareRequest()
        request.ShareId = shareId
        addDisposable(
            InvoiceShareApi.getService().getInvoiceShare(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ResponseCallback<GetInvoiceShareResponse>() {
                    override fun onSuccess(r: GetInvoiceShareResponse) {
                        val share: InvoiceShare? = r.Data
                        // Clearing first makes a repeat fetch, such as the one after login,
                        // replace rows instead of appending duplicates.
                        invoiceItems.clear()
                        val Invoices: MutableList<InvoiceItemModel> =
                            r.Data.Invoices
                        for (item in Invoices) {
                            // Every invoice is tagged as SOURCE_SCAN before it is cached and
                            // wrapped.
                            item.sourceType = InvoiceDetailsActivity.SOURCE_SCAN
                        }
                        // The raw models are cached under pageName, the same name the adapter was
                        // built with, before the entries are created.
                        UserSession.getInstance().putInvoiceItems(pageName, Invoices)
                        // Each entry keeps its position in the response, so the third invoice gets
                        // index 2.
                        for ((index, item) in Invoices.withIndex()) {
                            val entity: InvoiceItemEntry =
                                InvoiceItemEntry(item, index)
                            entity.fromShareHistory = true
                            invoiceItems.add(entity)
                        }
                        adapter.notifyDataSetChanged()
                        // The listener captures this response's share and invoice list, so each
                        // fetch rebinds it to the newest data.
                        binding.btnCancelShare.setOnClickListener { showCancelDialog(share, Invoices, it) }

                        // Statuses 2, 3 and 4 hide the cancel button
                        when (share?.shareStatus) {
                            3, 4, 2 -> {
                                binding.btnCancelShare.visibility = View.GONE
                            }
                            else -> {
                                binding.btnCancelShare.visibility = View.VISIBLE
                            }
                        }
                        // The status name is shown whether or not the button is visible.
                        binding.tvShareStatus.text = share?.shareStatusName
                    }
                })
        )
    }

    /**
     * cancel() runs only when the user confirms; dismissing the dialog sends nothing.
     */
    private fun showCancelDialog(share: InvoiceShare?, invoiceItems: MutableList<InvoiceItemModel>, v: View) {
        ConfirmDialog(getContext())
            .setMessage("是否取消分享")
            .setOnConfirmClickListener { cancel(share, this, invoiceItems, v) }
            .setPositiveButton(R.string.eip_dialog_right_3, R.color.dialog_right_2)
            .build().show()
    }

    /**
     * The request uses the share's Id, so a null share sends a null ShareId. Unlike the fetch,
     * this subscription is not passed to addDisposable.
     */
    private fun cancel(share: InvoiceShare?, activity: ShareHistoryInvoiceActivity, invoiceItems: MutableList<InvoiceItemModel>, v: View) {
        MobclickAgent.onEvent(v.context, "click", "发票分享-取消分享")
        val request = CancelInvoiceShareRequest()
        request.ShareId = share?.Id
        InvoiceShareApi.getService().cancelInvoiceShare(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ApiObserver<CancelInvoiceShareResponse>(activity){
                override fun onSuccess(response: CancelInvoiceShareResponse?) {
                    // ShareHistoryChangedEvent goes out first, then one event per invoice. finish() does not stop the
                    // loop below.
                    EventBus.getDefault().post(ShareHistoryChangedEvent())
                    activity.finish()
                    for (item: InvoiceItemModel in invoiceItems) {
                        // Status 3 is one of the values that hides the cancel button in the fetch
                        // handler.
                        item.shareStatus = 3
                        EventBus.getDefault().post(
                            item
                        )
                    }
                }
            })
    }


    companion object {
        /**
         * Intent extra key that the syringe reads into shareId.
         */
        const val DATA_KEY = "data"
    }

    /**
     * Refetches only when the event's value is a Token, and ignores any other value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventSync: BundleKeys<*>) {
        val value: Any? = eventSync.value
        val isLogin = value is Token
        if (isLogin) {
            loadShareInvoice()
        }
    }
}
