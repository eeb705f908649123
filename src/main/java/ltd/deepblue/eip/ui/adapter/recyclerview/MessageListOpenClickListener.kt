package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent

import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.helper.CharGroupUtils

class MessageListOpenClickListener(): LoginRequiredClickListener() {

    override fun onValidClick(view: View) {
        ARouter.getInstance().build("/App/MessageListActivity").navigation()
        CharGroupUtils.clearMessageBadge(view.context)
        // The same analytics event is recorded last, after navigation and clearing the badge.
        MobclickAgent.onEvent(view.context, "click", "首页-消息区")
    }
}
