/*
 * Switches the main activity's tab and scrolls its invoice management fragment to the top on
 * click.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.App
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * 发票汇总单击事件处理类
 */
class InvoiceSummaryClick : LoginRequiredClickListener(){
    override fun onValidClick(view: View) {
        // With no App instance or main activity, nothing runs, analytics included.
        App.getInstance()?.mainActivity?.let {
            it.setCurrentTab(1)
            it.mInvoiceManageFragment.scrollToTop(true)

            MobclickAgent.onEvent(view.context, "click", "首页-发票汇总统计")
        }
    }
}
