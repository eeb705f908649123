/*
 * After a successful login, this records whether the account uses an ISP server, based on whether
 * IspServer is empty, and sets a display name to match. It then starts the UI action config fetch
 * and loads the person charge types. Next it switches to the first tab, stops tracking and
 * restarts the activity with its own intent. Finally it opens ChangeIspServiceActivity, carrying
 * the event it just filled in.
 */
package ltd.deepblue.eip.ui.activity

import android.content.Intent
import android.text.TextUtils

import app.flags.ChangeIspServiceEvent
import ltd.deepblue.eip.App
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.response.LoginResult
import ltd.deepblue.eip.utils.PersonChargeTypeCache

internal class LoginCallback(private val mIspServiceEvent: ChangeIspServiceEvent, private val mActivity:
EipMainActivity) :
    ResponseCallback<LoginResult>() {
    override fun onSuccess(response: LoginResult) {
        // TextUtils.isEmpty treats null and "" alike, so either value takes the normal-server
        // branch.
        if (!TextUtils.isEmpty(response.IspServer)) {
            mIspServiceEvent.setIspServer(true)
            mIspServiceEvent.setServerName("示例专属服务")
        } else {
            mIspServiceEvent.setIspServer(false)
            mIspServiceEvent.setServerName("普通服务器")
        }
        UIActionConfigManager.fetchConfigs(UiActionConfigItemHandler)
        PersonChargeTypeCache.loadPersonChargeTypes()
        mActivity.setCurrentTab(0)
        val intent = mActivity.intent
        App.getInstance().stopTracking()
        mActivity.startActivity(intent)
        val intent1 = Intent(mActivity, ChangeIspServiceActivity::class.java)
        // The event is filled in above before being attached, so the values set there travel with
        // the extra.
        intent1.putExtra("ChangeIspServiceEvent", mIspServiceEvent)
        mActivity.startActivity(intent1)
    }
}
