/*
 * Singleton action listener with no state that closes the abnormal-invoice dialog when its only
 * confirm button is pressed.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object AbnormalInvoiceDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
