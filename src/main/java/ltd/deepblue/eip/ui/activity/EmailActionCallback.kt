/*
 * After a successful email action, resyncs data in the background and posts a
 * PrintListRefreshEvent so that subscribers reload their lists.
 */
package ltd.deepblue.eip.ui.activity

import app.invoice.PrintListRefreshEvent
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.utils.db.SyncDataUtils
import org.greenrobot.eventbus.EventBus

class EmailActionCallback : ResponseCallback<ApiResponseBase>(){

    override fun onSuccess(response: ApiResponseBase) {
        // Runs before the refresh event is posted.
        SyncDataUtils.startSyncInBackground();
        //—— 发送刷新事件 ——
        EventBus.getDefault().post(PrintListRefreshEvent());

    }
}
