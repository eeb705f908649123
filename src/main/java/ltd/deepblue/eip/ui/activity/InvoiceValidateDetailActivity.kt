/*
 * Shows the details of one checked invoice and lets the user go on checking. ARouter injection
 * supplies the InvoiceItemModel and an open type. initView inflates a detail view, binds the model
 * to it through InvoiceDetailPanel and adds it to the container. The explanation text opens a web
 * page whose URL comes from AppPreferences. The scan button chooses the next screen based on
 * mOpenType.
 */
package ltd.deepblue.eip.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoiceValidateDetailBinding
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences
import ltd.deepblue.eip.view.InvoiceDetailPanel
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/App/Invoice/InvoiceValidateDetailActivity")
class InvoiceValidateDetailActivity : DataBindingActivity<ActivityInvoiceValidateDetailBinding>() {
    @Autowired
    @JvmField
    var mInvoiceItemModel: InvoiceItemModel? = null

    @Autowired
    @JvmField
    var mOpenType: Int? = 0

    override fun injectRouteParams() {
        super.injectRouteParams()
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        // The view is inflated without a parent, so the layout params on its root are dropped when
        // it is added to the container.
        val view = LayoutInflater.from(this).inflate(R.layout.invoice_validate_detail_view, null)
        val panel = InvoiceDetailPanel()
        panel.bind(view, mInvoiceItemModel)
        binding.container.addView(view)
        view.findViewById<TextView>(R.id.mTvValidateExplain).setOnClickListener {
            val intent = Intent(getContext(), ExternalWebViewActivity1::class.java)
            intent.putExtra("url", AppPreferences.getInstance().getWebUrl())
            startActivity(intent)
        }

        binding.scanButton.setOnClickListener {
            // Open type 1 goes to the manual inspection route. 0, null or any other value restarts
            // QR scanning with 5 and false, then closes this screen at once.
            if ((mOpenType == null || mOpenType != 1)) {
                QRCodeScanActivity.startScanWithType(getContext(), "", 5, false)
                finish()
            } else {
                ARouter.getInstance().build("/App/Invoice/ManualInspectionInvoiceActivity").navigation(
                    getContext(),
                    object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            // In this branch the screen closes only after ARouter reports that the
                            // target was reached. If navigation fails, it stays open.
                            finish()
                        }
                    })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_invoice_validate_detail

    companion object {
        /**
         * These names match the extra keys read by the injector.
         */
        const val KEY_DATA = "mInvoiceItemModel"
        const val KEY_OPEN_TYPE = "mOpenType"
    }
}
