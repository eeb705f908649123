/*
 * initView sets up the amount field, a date picker opened from the invoice-date text, and the
 * validate button. validate reads the five fields and stops with a toast naming the first empty
 * one. Otherwise it posts the fields as a JSON body to validateInvoice. The returned
 * InvoiceValidate code decides the outcome: 1, 4 and 8 open the detail screen and close this one
 * on arrival; any other code shows the server's message in a one-button dialog.
 */
package ltd.deepblue.eip.ui.activity

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.TimePickerView
import api.InvoiceApi2
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityManualInspectionInvoiceBinding
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity
import ltd.deepblue.eip.util.DatePickerUtils
import ltd.deepblue.eip.utils.InputUtils
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.view.dialog.ConfirmDialog
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Verification by typing the invoice's fields instead of scanning its code. As after a scan, a
 * genuine, reversed or voided invoice opens the result screen (open type 1, whose button
 * comes back here); any other state is shown with its message.
 */
@Route(path = "/App/Invoice/ManualInspectionInvoiceActivity")
class ManualInspectionInvoiceActivity : DataBindingActivity<ActivityManualInspectionInvoiceBinding>() {

    /**
     * lateinit because it is created in initView. It is only used by the click listener set up
     * there, so it is assigned before it is read.
     */
    private lateinit var datePicker: TimePickerView

    override fun getLayoutId(): Int = R.layout.activity_manual_inspection_invoice

    override fun hasBackButton(): Boolean = true

    override fun initView() {
        InputUtils.setupAmountInput(binding.edAmount)
        datePicker = DatePickerUtils.createDatePicker(this)
        binding.tvInvoiceDate.setOnClickListener { v -> datePicker.show(v) }
        binding.btnValidate.setOnClickListener { validate() }
    }

    private fun validate() {
        // Every field is trimmed, so input made only of spaces counts as empty.
        val code = binding.edInvoiceCode.text.toString().trim()
        val number = binding.edInvoiceNumber.text.toString().trim()
        val date = binding.tvInvoiceDate.text.toString().trim()
        val amount = binding.edAmount.text.toString().trim()
        val checkCode = binding.edCheckCode.text.toString().trim()
        // The fields are checked in screen order and only the first missing one is reported. For
        // example, with both code and date empty, only 请输入发票代码 shows.
        val missing = when {
            TextUtils.isEmpty(code) -> "请输入发票代码"
            TextUtils.isEmpty(number) -> "请输入发票号码"
            TextUtils.isEmpty(date) -> "请选择开票日期"
            TextUtils.isEmpty(amount) -> "请输入金额"
            TextUtils.isEmpty(checkCode) -> "请输入校验码后6位"
            else -> null
        }
        if (missing != null) {
            toastHelper.show(missing)
            return
        }
        // The keys are the server's field names. Amount is sent as the typed string, not as a
        // number.
        val json = JSONObject()
        json.put("InvoiceCode", code)
        json.put("InvoiceNumber", number)
        json.put("InvoiceDate", date)
        json.put("Amount", amount)
        json.put("InvoiceCheckCode", checkCode)
        // This create overload sends the JSON text encoded as UTF-8, as the media type says.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        addDisposable(InvoiceApi2.getInstance().validateInvoice(body)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ApiObserver<CreateInvoiceResponse>(getContext()) {
                override fun onSuccess(response: CreateInvoiceResponse) {
                    // A response without data ends quietly, with no screen and no dialog.
                    val item = response.data ?: return
                    when (item.InvoiceValidate) {
                        // Codes 1, 4 and 8 share one path. The item goes into the route through
                        // withObject, and open type 1 tells the detail screen how it was opened.
                        1, 4, 8 -> ARouter.getInstance()
                            .build("/App/Invoice/InvoiceValidateDetailActivity")
                            .withObject(InvoiceValidateDetailActivity.KEY_DATA, item)
                            .withInt(InvoiceValidateDetailActivity.KEY_OPEN_TYPE, 1)
                            .navigation(getContext(), object : NavCallback() {
                                // This screen finishes only once the detail screen is reached. If
                                // navigation does not arrive, the form stays open with the typed
                                // values.
                                override fun onArrival(postcard: Postcard?) {
                                    finish()
                                }
                            })
                        else -> showDialog(ConfirmDialog(getContext())
                            .setSingleButton()
                            .setTitle(item.ValidateMessage)
                            .create(R.style.Base_Dialog2))
                    }
                }
            }))
    }
}
