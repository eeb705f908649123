/*
 * On click, opens the EIP mailbox route, then logs an analytics event.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * EIP邮箱单击事件处理类
 */
class EipMailClick : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        ARouter.getInstance().build("/App/Invoice/EipMail").navigation()
        // The event label keeps "$pageName" literally, since the dollar is escaped.
        MobclickAgent.onEvent(view.context, "click", "\$pageName-邮箱")
    }
}
