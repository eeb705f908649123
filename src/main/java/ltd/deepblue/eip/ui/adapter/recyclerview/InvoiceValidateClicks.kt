/*
 * Provides the click listeners for an invoice's validation status badge, one for each of six
 * statuses: genuine, unverified, not found, abnormal, voided and past the validation period. On a
 * tap, each listener logs an analytics event and then opens a QMUI message dialog. The dialog's
 * title names the status and its body is the item's validation message. A nested confirm action
 * only dismisses the dialog, and each listener keeps just the context, item and position it was
 * built with.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Context
import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel

/**
 * Acts only as a container for the nested listener classes and has no state or methods of its own.
 */
class InvoiceValidateClicks {
    /**
     * 真发票点击事件
     */
    internal class TrueClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * The item's validateMessage is read at click time rather than at construction, so the
         * dialog shows whatever the item object holds when it is tapped.
         */
        override fun onClick(view: View) {
            // Every listener here sends the same event id and label, so the analytics records that
            // a status badge was tapped but not which status it showed.
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            // The dialog is built from the constructor's context rather than view.context, so
            // whoever creates the listener chooses the context that hosts the dialog.
            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("真：真发票")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        /**
         * This is a stateless singleton: one instance serves every dialog this listener opens, and
         * the index is ignored because the dialog has a single button.
         */
        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }

    }

    /**
     * 未查验点击事件
     */
    internal class UnverifiedClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * Follows the same flow as TrueClick; only the title differs, marking the invoice as not
         * yet checked.
         */
        override fun onClick(view: View) {
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("未：未查验")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 无：查无此票点击事件
     */
    internal class NoneClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * Follows the same flow; the title says no matching invoice was found.
         */
        override fun onClick(view: View) {
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("无：查无此票")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 异：异常发票点击事件
     */
    internal class AbnormalClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * Follows the same flow; the title flags the invoice as abnormal.
         */
        override fun onClick(view: View) {
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("异：异常发票")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 废：作废发票点击事件
     */
    internal class VoidClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * Follows the same flow; the title marks the invoice as voided.
         */
        override fun onClick(view: View) {
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("废：作废发票")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 过期点击事件
     */
    internal class ExpiredClick(private val context: Context, private val item: InvoiceItemModel, private val position: Int) : View.OnClickListener {
        /**
         * Follows the same flow; the title says the validation period has passed.
         */
        override fun onClick(view: View) {
            MobclickAgent.onEvent(view.context, "click", "发票-发票查验状态")

            QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("过期：过了查验期")
                    .setMessage(item.validateMessage)
                    .addAction("确定", ConfirmListener)
                    .create(position)
                    .show()
        }

        /**
         * Each status has its own confirm object, so changing what one status's button does leaves
         * the other dialogs untouched.
         */
        internal object ConfirmListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }
    }

}
