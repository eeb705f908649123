/*
 * Reacts to a tap on the invoice-title share board by matching the tapped button's label. For QQ,
 * WeChat, Weibo, DingTalk and Moments it checks that the matching app is installed. If it is, it
 * calls ShareHelper.shareInvoiceTitleTo with the stored invoice title id, which fetches the share
 * info and posts a web card through the share SDK. Otherwise it shows a toast naming the missing
 * app. For the "more" label it fetches the share info for the same id and passes its title and
 * link to the system share chooser.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import ltd.deepblue.eip.App
import ltd.deepblue.eip.network.api.HttpServiceProvider
import ltd.deepblue.eip.network.subscriber.ApiSubscriber
import ltd.deepblue.eip.http.request.InvoiceTitle.GetInvoiceTitleShareInfoRequest
import ltd.deepblue.eip.http.response.InvoiceTitle.GetInvoiceTitleShareInfoResponse
import OooO0o.OooO00o.OooOo.OooO00o_2

/**
 * Every branch sends the same defaultInvoiceTitleModelId, so one listener instance shares exactly
 * one invoice title whichever platform is tapped.
 */
class InvoiceShareBoardListener(
    private val activity: Activity,
    private val defaultInvoiceTitleModelId: String
) : ShareBoardlistener {
    override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
        // Labels must match those added in ShareHelper.shareInvoiceTitle; a label with no branch
        // does nothing because the when has no else.
        when (snsPlatform.mShowWord) {
            "QQ" -> if (AppUtils.isQqInstalled(activity)) {
                ShareHelper.shareInvoiceTitleTo(
                    activity,
                    defaultInvoiceTitleModelId,
                    SHARE_MEDIA.QQ
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装QQ")
            }

            "微信" -> if (AppUtils.isWeChatInstalled(activity)) {
                ShareHelper.shareInvoiceTitleTo(
                    activity,
                    defaultInvoiceTitleModelId,
                    SHARE_MEDIA.WEIXIN
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装微信")
            }
            "微博" -> if (AppUtils.isWeiboInstalled(activity)) {
                ShareHelper.shareInvoiceTitleTo(
                    activity,
                    defaultInvoiceTitleModelId,
                    SHARE_MEDIA.SINA
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装新浪微博")
            }
            "更多" -> {
                val disposableRegistry = OooO00o_2()
                // The subscriber below gets the app's main activity as its context, while the
                // chooser is started from the listener's own activity.
                disposableRegistry.OooO0O0(
                    HttpServiceProvider.getService()
                        .call(
                            GetInvoiceTitleShareInfoRequest(
                                defaultInvoiceTitleModelId
                            )
                        )
                        .compose(schedulerTransformer())
                        .subscribeWith(object :
                            ApiSubscriber<GetInvoiceTitleShareInfoResponse>(
                                App.getInstance().mainActivity
                            ) {
                            override fun onSuccess(response: GetInvoiceTitleShareInfoResponse) {
                                // The reply arrives asynchronously and the page may have closed by
                                // then; in that case the method returns without launching the
                                // chooser.
                                if (activity.isFinishing || activity.isDestroyed) return
                                // The title goes in as subject and the link as body of a
                                // text/plain ACTION_SEND, and createChooser forces the system
                                // picker with the title as heading.
                                val sharingIntent = Intent()
                                sharingIntent.action = Intent.ACTION_SEND
                                sharingIntent.type = "text/plain"
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, response.Title)
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, response.url)
                                val chooser = Intent.createChooser(sharingIntent, response.Title)
                                activity.startActivity(chooser)
                            }
                        })
                )
            }
            "钉钉" -> if (AppUtils.isDingTalkInstalled(activity)) {
                ShareHelper.shareInvoiceTitleTo(
                    activity,
                    defaultInvoiceTitleModelId,
                    SHARE_MEDIA.DINGTALK
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装钉钉")
            }
            "朋友圈" -> if (AppUtils.isWeChatInstalled(activity)) {
                ShareHelper.shareInvoiceTitleTo(
                    activity,
                    defaultInvoiceTitleModelId,
                    SHARE_MEDIA.WEIXIN_CIRCLE
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装微信")
            }
        }
    }
}
