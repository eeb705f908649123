/*
 * Shows the invoice validation entry screen. Both scan buttons start QR scanning with identical
 * arguments. A text line with a colored tail opens manual invoice entry through ARouter.
 */
package ltd.deepblue.eip.ui.activity

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.App
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.ActivityInvoiceValidateBinding
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/App/Invoice/InvoiceValidateActivity")
class InvoiceValidateActivity : DataBindingActivity<ActivityInvoiceValidateBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_invoice_validate

    override fun initData() {
        super.initData()
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        val color = ContextCompat.getColor(App.getAppContext(), R.color.third_blue)
        val text = "没有扫描出来？手动录入"
        val spannableStringBuilder = SpannableStringBuilder(text)
        val span = ForegroundColorSpan(color)
        // The text is 11 characters long and 手动录入 starts at index 7, so the span covers characters
        // 7 to 11, the last four.
        spannableStringBuilder.setSpan(span, text.indexOf("手动录入", 0, false), 11, 33)
        binding.manualInputText.text = spannableStringBuilder
        // This listener and the rescan listener make the same startScanWithType call, so both
        // buttons behave the same.
        binding.scanButton.setOnClickListener { v ->
            QRCodeScanActivity.startScanWithType(getContext(),"",5, false)
        }
        binding.rescanButton.setOnClickListener { v ->
            QRCodeScanActivity.startScanWithType(getContext(),"",5, false)
        }
        // The whole text view is clickable, not just the colored words.
        binding.manualInputText.setOnClickListener { v ->
            ARouter.getInstance().build("/App/Invoice/ManualInspectionInvoiceActivity").navigation()
        }

    }
}
