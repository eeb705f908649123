/*
 * Shows one invoice's image and sends that invoice to an email address. injectRouteParams fills
 * mData through ARouter, and then initView loads the image and fills the field with the saved
 * address from ConfigDao. initView also changes the export button background while the text is
 * edited. The invoice is stored in UserSession under KEY_TEMP, so PreViewActivity can find it by
 * key and index. Export posts an ExportInvoiceByEmailRequest through InvoiceApi2. On success the
 * screen closes and the address is saved for next time.
 */
package ltd.deepblue.eip.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import api.InvoiceApi2
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoiceExportBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.dao.ConfigDao
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.request.invoice.ExportInvoiceByEmailRequest
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.AppInstallChecker
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.utils.user.UserSession
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/App/Invoice/InvoiceExport")
class InvoiceExportActivity : DataBindingActivity<ActivityInvoiceExportBinding>() {
    /**
     * 利用 ARouter 组件提供的自动注入参数功能
     */
    @Autowired
    @JvmField
    var mData: InvoiceItemModel? = null

    override fun injectRouteParams() {
        super.injectRouteParams()
        // Parses the "mData" extra into mData. initView later uses mData!!, which throws if the
        // value is still null at that point.
        ARouter.getInstance().inject(this)
    }

    override fun hasBackButton(): Boolean = true

    override fun initView() {
        // A null or empty picture falls back to fileUrl. If mData itself is null, the fallback
        // branch runs and null is passed to the loader.
        if (TextUtils.isEmpty(mData?.picture)) {
            ImageLoader.load(binding.invoiceImage, mData?.fileUrl)
        } else {
            ImageLoader.load(binding.invoiceImage, mData?.picture)
        }

        // The initial button look only checks that a saved email exists. Typed text is later
        // judged by AppInstallChecker.isValidEmail instead.
        if (TextUtils.isEmpty(ConfigDao.getExportInvoiceEmail())) {
            binding.exportButton.setBackgroundResource(R.drawable.bg_buttom_invoice_export_no)
        } else {
            binding.exportButton.setBackgroundResource(R.drawable.bg_buttom_invoice_export)
        }

        // The text is set before the watcher is attached, so the prefilled address does not
        // trigger the isValidEmail check.
        binding.emailInput.setText(ConfigDao.getExportInvoiceEmail())

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (AppInstallChecker.isValidEmail(binding.emailInput.text.toString())) {
                    binding.exportButton.setBackgroundResource(R.drawable.bg_buttom_invoice_export)
                } else {
                    binding.exportButton.setBackgroundResource(R.drawable.bg_buttom_invoice_export_no)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val dataList: ArrayList<InvoiceItemModel> = ArrayList()
        // The single invoice is wrapped in a list. PreViewActivity is given KEY_TEMP and index 0,
        // which point to this one entry.
        dataList.add(mData!!)
        UserSession.getInstance().putInvoiceItems(KEY_TEMP, dataList)
        binding.invoiceImage.setOnClickListener {
            PreViewActivity.start(getContext(), KEY_TEMP, 0)
        }

        binding.exportButton.setOnClickListener(View.OnClickListener {
            val email = binding.emailInput.text.toString()
            // Only an empty field stops the request. An address failing isValidEmail still
            // changes just the button background.
            if (TextUtils.isEmpty(email)) {
                return@OnClickListener
            }
            val request = ExportInvoiceByEmailRequest()
            // Only this invoice's Id is sent.
            request.InvoiceIds.add(mData?.Id)
            request.Email = email
            InvoiceApi2.getInstance()
                .exportInvoiceByEmail(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ApiObserver<ApiResponseBase?>(getContext()) {
                    override fun onSuccess(response: ApiResponseBase?) {
                        // The address is saved only on success, so a failed send keeps the address
                        // saved before.
                        finish()
                        toastHelper.show("发送成功")
                        ConfigDao.setExportInvoiceEmail(email)
                    }
                })
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_invoice_export

    companion object {
        /**
         * Matches the "mData" extra key that the injector reads.
         */
        const val DATA_KEY = "mData"
        const val KEY_TEMP = "temp"
    }
}
