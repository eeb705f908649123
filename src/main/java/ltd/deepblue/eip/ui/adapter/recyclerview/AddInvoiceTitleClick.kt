/*
 * Opens the add-or-edit invoice title route from the click override of LoginRequiredClickListener.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * 添加发票抬头单击事件处理类
 */
class AddInvoiceTitleClick : LoginRequiredClickListener() {

    override fun onValidClick(view: View) {
        // Carries the new-task flag into the route's launch intent.
        ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
    }
}
