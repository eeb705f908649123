/*
 * Handles a client-config response by parsing the first entry's JSON value into a share title,
 * description and link. It passes these to ShareHelper.shareWeb for the platform chosen on the
 * board. Any exception, such as an empty Data list or unparsable JSON, is caught and dropped, so
 * nothing is shared and no message is shown.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA
import ltd.deepblue.eip.network.subscriber.ApiSubscriber
import ltd.deepblue.eip.http.model.config.ThirdShareModel
import ltd.deepblue.eip.http.response.config.GetConfigResponse

class ConfigShareSubscriber(
    private val shareMedia: SHARE_MEDIA,  //分享选中平台
    private val activity: Activity,  // 业务页面
    mainActivity: Context?
) : ApiSubscriber<GetConfigResponse>(
    mainActivity
) {
    override fun onSuccess(response: GetConfigResponse) {
        try {
            // Only Data[0] is read; any further config entries are ignored.
            val thirdShareModel = JsonUtils.fromJson(
                response.Data[0].Value,
                ThirdShareModel::class.java
            )
            ShareHelper.shareWeb(
                shareMedia,
                thirdShareModel.title,
                thirdShareModel.description,
                thirdShareModel.url,
                activity
            )
        } catch (ignored: Exception) {
        }
    }
}
