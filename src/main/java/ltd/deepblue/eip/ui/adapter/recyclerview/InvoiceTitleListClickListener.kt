/*
 * Opens the invoice title list screen through ARouter, launching from the tapped view's context.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.utils.LoginRequiredClickListener

class InvoiceTitleListClickListener : LoginRequiredClickListener() {
    override fun onValidClick(view: View?) {
        // The new-task flag lets the launch start even when that context is not an Activity.
        ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(view!!.context)
    }
}
