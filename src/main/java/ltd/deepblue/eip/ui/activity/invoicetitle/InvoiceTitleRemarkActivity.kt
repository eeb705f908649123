/*
 * Shows one invoice title's name and lets the user edit and save its remark. initView reads the
 * title from mInvoiceTitleModel, so route injection in injectRouteParams must have filled that
 * field first. The save button sends the edited remark with the title's Id to the server. On
 * success the screen posts the updated model on EventBus and closes.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle

import android.view.View
import api.InvoiceTitleApi
import com.alibaba.android.arouter.launcher.ARouter
import app.constant.BundleKeys
import app.constant.InvoiceTitleRefresh
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoiceTitleRemarkBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel
import ltd.deepblue.eip.http.request.invoicetitle.UpdateInvoiceTitleRemarkRequest
import ltd.deepblue.eip.http.response.invoicetitle.UpdateInvoiceTitleRemarkResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.RxSchedulers
import org.greenrobot.eventbus.EventBus

@Route(path = "/App/InvoiceTitle/InvoiceTitleRemark")
class InvoiceTitleRemarkActivity : DataBindingActivity<ActivityInvoiceTitleRemarkBinding>() {

    /**
     * ARouter injection fills this from the intent extra named by DATA_NAME. It stays null when no
     * SerializationService is available, and then the screen shows empty text and the request
     * carries a null Id.
     */
    @Autowired
    @JvmField
    var mInvoiceTitleModel: InvoiceTitleModel? = null

    override fun injectRouteParams() {
        super.injectRouteParams()
        // Runs the Autowired injector for this class, which parses mInvoiceTitleModel from the
        // intent.
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        binding.mTxtName.text = mInvoiceTitleModel?.Name
        binding.mEdtRemark.setText(mInvoiceTitleModel?.Remark)
        binding.mBtnSave.setOnClickListener(this::saveRemark)
    }

    private fun saveRemark(v: View?) {
        val remark = binding.mEdtRemark.text.toString()

        val request = UpdateInvoiceTitleRemarkRequest()
        request.Id = mInvoiceTitleModel?.Id
        request.Remark = remark
        // The model is changed before the request returns, so it holds the new remark even if the
        // save fails.
        mInvoiceTitleModel?.Remark = remark
        addDisposable(
            InvoiceTitleApi.getService().updateInvoiceTitleRemark(request)
                .compose(RxSchedulers.applySchedulers<UpdateInvoiceTitleRemarkResponse>())
                .subscribeWith(object : ApiObserver<UpdateInvoiceTitleRemarkResponse>(this) {
                    override fun onSuccess(response: UpdateInvoiceTitleRemarkResponse) {
                        toastHelper.showRes(R.string.eip_success)
                        // Two events are posted: first a refresh wrapper with type 3 that carries
                        // the edited model, then the bare model itself. Subscribers to either type
                        // are told.
                        BundleKeys<InvoiceTitleRefresh>().apply {
                            value = InvoiceTitleRefresh().apply {
                                type = 3
                                title = mInvoiceTitleModel
                            }
                            EventBus.getDefault().post(this)
                        }
                        EventBus.getDefault().post(mInvoiceTitleModel)
                        finish()
                    }
                })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_title_remark
    }

    companion object {
        /**
         * Must match the extra key the injector reads.
         */
        const val DATA_NAME = "mInvoiceTitleModel"
    }
}
