package ltd.deepblue.eip.ui.adapter.recyclerview

import com.qmuiteam.qmui.widget.dialog.OooO0O0_2
import com.qmuiteam.qmui.widget.dialog.OooO0OO_2

/**
 * A stateless singleton shared by every dialog; the index is ignored.
 */
object ExpiredInvoiceDismissListener : OooO0OO_2.OooO0O0_2 {
    override fun OooO00o(dialog: OooO0O0_2, index: Int) {
        dialog.dismiss()
    }
}
