/*
 * Opens share boards and performs shares through the share SDK. shareInvoiceTitle and
 * shareRecommendApp open a titled board with WeChat, Moments, QQ, Weibo and "more" buttons, each
 * with its own tap listener. On a tap, that listener calls back into shareInvoiceTitleTo or
 * shareConfigLinkTo, which fetch the share text over the network. A subscriber then hands the text
 * to shareWeb, which wraps link, title and description in a web card and shares it straight to one
 * platform.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import ltd.deepblue.eip.App
import ltd.deepblue.eip.network.api.HttpClient
import ltd.deepblue.eip.network.api.HttpServiceProvider
import ltd.deepblue.eip.http.request.InvoiceTitle.GetInvoiceTitleShareInfoRequest
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest
import ltd.deepblue.print.R
import OooO0o.OooO00o.OooOo.OooO00o_2

object ShareHelper {
    /**
     * Public entry point used by both share subscribers; it only forwards its arguments to
     * shareWebContent.
     */
    fun shareWeb(
        type: SHARE_MEDIA,
        title: String,
        content: String,
        url: String,
        activity: Activity
    ) {
        shareWebContent(type, title, content, url, activity)
    }

    fun shareInvoiceTitle(activity: Activity, defaultInvoiceTitleModelId: String) {
        // The first string of each addButton is the label the listener switches on, so renaming a
        // button here needs the same change in InvoiceShareBoardListener.
        val shareAction = ShareAction(activity)
            .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
            .addButton(
                "朋友圈",
                "朋友圈",
                "ic_share_friend_circle",
                "ic_share_friend_circle"
            )
            .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
            .addButton("微博", "微博", "ic_share_weibo", "ic_share_weibo")
            .addButton("更多", "更多", "ic_share_more", "ic_share_more")
            .setShareboardclickCallback(
                InvoiceShareBoardListener(
                    activity,
                    defaultInvoiceTitleModelId
                )
            )
        openShareBoard(shareAction, "将发票抬头分享到")
    }

    /**
     * Same buttons as the invoice board, but taps go to DefaultShareBoardListener, which shares a
     * link taken from client config instead of an invoice title.
     */
    fun shareRecommendApp(activity: Activity) {
        val shareAction = ShareAction(activity)
            .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
            .addButton(
                "朋友圈",
                "朋友圈",
                "ic_share_friend_circle",
                "ic_share_friend_circle"
            )
            .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
            .addButton("微博", "微博", "ic_share_weibo", "ic_share_weibo")
            .addButton("更多", "更多", "ic_share_more", "ic_share_more")
            .setShareboardclickCallback(DefaultShareBoardListener(activity))
        openShareBoard(shareAction, "推荐给好友下载APP")
    }

    /**
     * Only shows the board; no share happens until the attached listener acts on a tap.
     */
    private fun openShareBoard(shareAction: ShareAction, title: String) {
        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setTitleText(title)
        // BG_SHAPE_NONE draws the menu items without a background shape.
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        shareAction.open(shareBoardConfig)
    }

    private fun shareWebContent(
        type: SHARE_MEDIA,
        title: String,
        content: String,
        url: String,
        activity: Activity
    ) {
        val shareWebContent = UMWeb(url)
        shareWebContent.setTitle(title)
        shareWebContent.setDescription(content)
        // The thumbnail is always the app's launcher icon, whatever link is being shared.
        val thumb = UMImage(activity, R.mipmap.ic_launcher)
        shareWebContent.setThumb(thumb)
        // setPlatform sends the card directly to the given platform without showing a board.
        ShareAction(activity).withMedia(shareWebContent)
            .setPlatform(type)
            .share()
    }

    /**
     * Fetches the share info for one invoice title, then InvoiceShareSubscriber shares it to
     * shareMedia.
     */
    fun shareInvoiceTitleTo(
        activity: Activity,
        defaultInvoiceTitleModelId: String,
        shareMedia: SHARE_MEDIA
    ) {
        // The subscription goes to a registry created per call and held only in this local
        // variable.
        val disposableRegistry = OooO00o_2()
        disposableRegistry.OooO0O0(
            HttpServiceProvider.getService()
                .call(
                    GetInvoiceTitleShareInfoRequest(
                        defaultInvoiceTitleModelId
                    )
                )
                .compose(schedulerTransformer())
                .subscribeWith(
                    InvoiceShareSubscriber(
                        shareMedia,
                        activity,
                        App.getInstance().mainActivity
                    )
                )
        )
    }

    /**
     * Here the activity serves both as the page the share runs from and as the subscriber's
     * context, whereas shareInvoiceTitleTo passes the app's main activity as the context.
     */
    fun shareConfigLinkTo(activity: Activity, shareMedia: SHARE_MEDIA) {
        val getClientConfigRequest = GetClientConfigRequest()
        // sharePSB selects the config entry whose JSON value ConfigShareSubscriber parses for the
        // title, description and link.
        getClientConfigRequest.types.add("sharePSB")
        val disposableRegistry = OooO00o_2()
        disposableRegistry.OooO0O0(
            HttpClient.getInstance().execute(getClientConfigRequest)
                .compose(schedulerTransformer())
                .subscribeWith(
                    ConfigShareSubscriber(
                        shareMedia,
                        activity,
                        activity
                    )
                )
        )
    }
}
