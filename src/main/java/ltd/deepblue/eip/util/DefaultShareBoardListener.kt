/*
 * Reacts to a tap on the app-recommendation share board by matching the tapped button's label. For
 * QQ, WeChat, Weibo, DingTalk and Moments it first checks that the matching app is installed. If
 * it is, it calls ShareHelper.shareConfigLinkTo, which fetches the share-link config and posts a
 * web card through the share SDK. If it is not, it shows a toast naming the missing app. For the
 * "more" label it fetches the same config itself and offers the link to the system share chooser
 * instead of the SDK.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import ltd.deepblue.eip.network.api.HttpClient
import ltd.deepblue.eip.network.subscriber.ApiSubscriber
import ltd.deepblue.eip.http.model.config.ThirdShareModel
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest
import ltd.deepblue.eip.http.response.config.GetConfigResponse
import OooO0o.OooO00o.OooOo.OooO00o_2

class DefaultShareBoardListener(private val activity: Activity) : ShareBoardlistener {
    override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
        // Dispatch goes by mShowWord, the label given to addButton in ShareHelper, so both sides
        // must use identical strings; the share_media argument is not read, and a label with no
        // branch does nothing because the when has no else.
        when (snsPlatform.mShowWord) {
            "QQ" -> if (AppUtils.isQqInstalled(activity)) {
                ShareHelper.shareConfigLinkTo(
                    activity,
                    SHARE_MEDIA.QQ
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装QQ")
            }
            "微信" -> if (AppUtils.isWeChatInstalled(activity)) {
                ShareHelper.shareConfigLinkTo(
                    activity,
                    SHARE_MEDIA.WEIXIN
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装微信")
            }
            "微博" -> if (AppUtils.isWeiboInstalled(activity)) {
                ShareHelper.shareConfigLinkTo(
                    activity,
                    SHARE_MEDIA.SINA
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装新浪微博")
            }
            "更多" -> {
                // This builds the same request as ShareHelper.shareConfigLinkTo: a client config
                // of type sharePSB, whose first entry carries the share JSON.
                val getClientConfigRequest = GetClientConfigRequest()
                getClientConfigRequest.types.add("sharePSB")
                val disposableRegistry = OooO00o_2()
                // The subscription is handed to a registry created for this tap and held only in
                // this local variable.
                disposableRegistry.OooO0O0(
                    HttpClient.getInstance().execute(getClientConfigRequest)
                        .compose(schedulerTransformer())
                        .subscribeWith(object :
                            ApiSubscriber<GetConfigResponse>(activity) {
                            // Parsing and intent building share one try block, so an empty Data
                            // list or bad JSON ends silently without opening the chooser.
                            override fun onSuccess(response: GetConfigResponse) {
                                try {
                                    val thirdShareModel = JsonUtils.fromJson(
                                        response.Data[0].Value,
                                        ThirdShareModel::class.java
                                    )
                                    val shareUrl = thirdShareModel.url
                                    val shareTitle = thirdShareModel.title
                                    val shareDesc = thirdShareModel.description
                                    val sharingIntent = Intent()
                                    // A text/plain ACTION_SEND lets any app that accepts shared
                                    // text receive the link as EXTRA_TEXT, with the title as
                                    // subject.
                                    sharingIntent.action = Intent.ACTION_SEND
                                    sharingIntent.type = "text/plain"
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                                    // createChooser always shows the system picker, with the share
                                    // title as its heading.
                                    val chooser = Intent.createChooser(sharingIntent, shareTitle)
                                    activity.startActivity(chooser)
                                } catch (ignored: Exception) {
                                }
                            }
                        })
                )
            }
            "钉钉" -> if (AppUtils.isDingTalkInstalled(activity)) {
                ShareHelper.shareConfigLinkTo(
                    activity,
                    SHARE_MEDIA.DINGTALK
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装钉钉")
            }
            "朋友圈" -> if (AppUtils.isWeChatInstalled(activity)) {
                ShareHelper.shareConfigLinkTo(
                    activity,
                    SHARE_MEDIA.WEIXIN_CIRCLE
                )
            } else {
                ToastUtils.getInstance().show2("你还未安装微信")
            }
        }
    }
}
