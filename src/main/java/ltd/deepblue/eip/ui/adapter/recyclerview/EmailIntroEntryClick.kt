/*
 * Handles a click by navigating to the EIP mailbox introduction pager with ARouter and logging an
 * analytics event; it mirrors EmailIntroClick.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * EIP邮箱介绍单击事件处理类
 */
class EmailIntroEntryClick : LoginRequiredClickListener(){
    override fun onValidClick(view: View) {
        ARouter.getInstance()
                .build("/App/RegisterEipEmailIntroductionPagerActivity").navigation()

        // Label text includes the literal "$pageName".
        MobclickAgent.onEvent(view.context, "click", "\$pageName-邮箱-立即了解")

    }
}
