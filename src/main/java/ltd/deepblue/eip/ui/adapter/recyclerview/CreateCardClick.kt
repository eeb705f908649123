/*
 * On click, launches the WeChat card mini program in its create-card mode through
 * WeChatCardManager, using the clicked view's context.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.view.View
import ltd.deepblue.eip.util.WeChatCardManager
import ltd.deepblue.eip.utils.LoginRequiredClickListener

/**
 * 创建卡片单击事件处理类
 */
class CreateCardClick : LoginRequiredClickListener() {
    override fun onValidClick(view: View) {
        WeChatCardManager.launchCardMiniProgram(view.context, WeChatCardManager.OpenType.createCard)
    }
}
