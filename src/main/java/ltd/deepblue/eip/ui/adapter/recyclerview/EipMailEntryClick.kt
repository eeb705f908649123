/*
 * On click, requests ARouter navigation to the EIP mailbox route and records an analytics click
 * event, the same steps as EipMailClick.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * eip邮箱单击事件处理类
 */
class EipMailEntryClick : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        ARouter.getInstance().build("/App/Invoice/EipMail").navigation()
        MobclickAgent.onEvent(view.context, "click", "\$pageName-邮箱")
    }
}
