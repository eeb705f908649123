/*
 * Handles a tap on an abnormal invoice row by logging an analytics event and then opening a dialog
 * with the invoice's validateMessage, which AbnormalInvoiceDismissListener closes.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Context
import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel

class AbnormalInvoiceClickListener(
    private val context: Context,
    private val model: InvoiceItemModel,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The event label is the same in all six status listeners, so analytics records which
        // screen was tapped but not which status.
        MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

        // Shows the validation message in a dialog with a single confirm action
        QMUIDialog
            .MessageDialogBuilder(context).setTitle("异：异常发票")
            .setMessage(model.validateMessage)
            .addAction(
                "确定",
                AbnormalInvoiceDismissListener
            ).create(index).show()
    }
}
