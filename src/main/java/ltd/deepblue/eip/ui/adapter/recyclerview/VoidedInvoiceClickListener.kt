package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Context
import android.view.View

import com.qmuiteam.qmui.widget.dialog.OooO0O0_2
import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel

/**
 * validateMessage is read on each tap, not when the listener is built.
 */
class VoidedInvoiceClickListener(
    private val context: Context,
    private val model: InvoiceItemModel,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every status listener sends this same label, so the event cannot tell statuses apart.
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

        // Shows the validation message in a dialog with a single confirm action
        OooO0O0_2
            .OooOOO0_2(context).Oooo00O("废：作废发票")
            .Oooo0o0(model.validateMessage)
            .OooO0oo(
                "确定",
                VoidedInvoiceDismissListener
            ).OooOO0(index).show()
    }
}
