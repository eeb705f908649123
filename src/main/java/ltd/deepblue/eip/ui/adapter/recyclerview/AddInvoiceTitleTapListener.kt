/*
 * Opens the invoice title add-or-edit screen through its ARouter path from onValidClick, which
 * overrides LoginRequiredClickListener.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.utils.LoginRequiredClickListener

class AddInvoiceTitleTapListener : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        // navigation() gets no context here, so the new-task flag is set on the launch itself.
        ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }
}
