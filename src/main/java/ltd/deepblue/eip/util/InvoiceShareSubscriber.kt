/*
 * Takes the invoice-title share info fetched by ShareHelper.shareInvoiceTitleTo and passes its
 * title, description and link to ShareHelper.shareWeb. That call shares a web card to the platform
 * chosen on the board.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA
import ltd.deepblue.eip.network.subscriber.ApiSubscriber
import ltd.deepblue.eip.http.response.InvoiceTitle.GetInvoiceTitleShareInfoResponse

class InvoiceShareSubscriber(
    private val shareMedia: SHARE_MEDIA,  //分享选中平台
    private val activity: Activity,  // 业务页面
    mainActivity: Context?
) : ApiSubscriber<GetInvoiceTitleShareInfoResponse>(
    mainActivity
) {
    override fun onSuccess(response: GetInvoiceTitleShareInfoResponse) {
        ShareHelper.shareWeb(shareMedia, response.Title, response.Description, response.Url, activity)
    }
}
