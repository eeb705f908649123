/*
 * Shows the details of one scanned invoice, taken from a CreateInvoiceItem that ARouter injection
 * places in model from the launching Intent. injectRouteParams runs that injection, and initView
 * copies the model's fields into the bound text views. Tapping the URL text opens a web page in
 * ExternalWebViewActivity. If model is still null when initView runs, the views keep their layout
 * contents and no click listener is attached.
 */
package ltd.deepblue.eip.ui.activity

import android.content.Intent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityScannedInvoiceDetailsBinding
import ltd.deepblue.eip.http.model.invoice.CreateInvoiceItem
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/App/Invoice/ScannedInvoiceDetailsActivity")
class ScannedInvoiceDetailsActivity : DataBindingActivity<ActivityScannedInvoiceDetailsBinding>() {

	companion object {
		/**
		 * Intent extra key whose string value is parsed into model by the generated injector.
		 */
		const val DATA_KEY = "model"
	}

	@JvmField
    @Autowired
	var model:CreateInvoiceItem? = null

    override fun getLayoutId(): Int =R.layout.activity_scanned_invoice_details


    override fun injectRouteParams() {
        super.injectRouteParams()
        ARouter.getInstance().inject(this)
    }

    override fun initView() {

		model?.apply {
			binding.textviewInvoiceCode.text = invoiceCode
			binding.textviewInvoiceNumber.text= invoiceNumber
			// toPlainString prints the amount without exponent notation, so a total stored as
			// 1.2E+2 shows as 120.
			binding.textviewTotalPrice.text = TotalPrice.toPlainString()
			binding.textviewInvoiceDate.text = invoiceDate
			binding.textviewCheckCode.text = invoiceCheckCode
			binding.textviewInvoiceUrl.setOnClickListener{ openInvoiceUrl() }
		}
    }

	/**
	 * The page comes from the URL saved in AppPreferences, not from any field of model, and is
	 * handed to ExternalWebViewActivity under the "url" extra.
	 */
	private fun openInvoiceUrl(){
		val invoiceWebPage = AppPreferences.getInstance().getWebUrl()
		val intent =  Intent(this, ExternalWebViewActivity::class.java)
		intent.putExtra("url",invoiceWebPage)
		startActivity(intent)
	}


}
