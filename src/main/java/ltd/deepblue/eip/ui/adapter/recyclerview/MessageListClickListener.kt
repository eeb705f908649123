/*
 * On a tap, records an analytics click event, opens the message list screen and clears the message
 * badge, in that order.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.helper.CharGroupUtils

class MessageListClickListener : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        // The event is sent with the view's context before the navigation starts.
        MobclickAgent.onEvent(view.context, "click", "首页-消息区")
        ARouter.getInstance().build("/App/MessageListActivity").navigation()
        CharGroupUtils.clearMessageBadge(view.context)
    }
}
