/*
 * Handles the provider-list reply for a tapped action item: it caches the list in the user
 * session, then opens the third-party invoice screen for a provider whose Code matches the item,
 * or a web page if none does. The caller owns the boolean ref, and its value after the loop
 * decides whether the web page opens.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.internal.Ref
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.utils.user.UserSession

class SpiderProvidersCallback(
    private val item: UIActionItem,
    private val state: Ref.BooleanRef,
    private val view: View
) : ResponseCallback<GetSpiderProvidersResponse>() {
    override fun onSuccess(response: GetSpiderProvidersResponse) {
        val mThirdList = response.data
        val localDataMgr = UserSession.getInstance()
        localDataMgr.setSpiderProviders(mThirdList)
        // 爬取平台数据同步到本地
        for (mSpiderProvider in mThirdList) {
            if (mSpiderProvider.Code == item.Code) {
                // Clearing the shared flag stops the web page below from opening. The loop does
                // not stop at the first match, so each provider with an equal Code starts its own
                // navigation.
                state.element = false
                ARouter.getInstance()
                    .build("/App/Invoice/ThirdPlatformInvoicesActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withObject("mUIActionItem", item)
                    .withObject("mSpiderProvider", mSpiderProvider)
                    .navigation(view.context)
            }
        }
        // 未匹配到爬取平台时打开网页
        if (state.element) {
            // This runs only when no Code matched and the caller passed the flag in as true.
            ARouter.getInstance()
                .build("/App/WebThrid")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withObject("data", item)
                .navigation(view.context)
        }
    }
}
