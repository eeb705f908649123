/*
 * Runs WeChat card work: fetching an invoice signature and opening WeChat's invoice card picker,
 * importing the selected invoices to the server, launching a business-card mini program page, and
 * sharing a card as a mini program. The invoice flow has two steps. requestInvoiceSignature must
 * come first, because its response signs the picker request. importInvoices later takes the user's
 * selection as a WechatCardInputEvent. Results come back through Rx subscribers and the Umeng
 * listener, which show toasts and post EventBus events. The only shared state is the wechatAppId
 * constant and reads from the LocalDataManager singleton.
 */
package ltd.deepblue.eip.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

import ltd.deepblue.eip.App
import app.constant.BundleKeys as EventWrapper
import ltd.deepblue.eip.event.common.InvoiceImportEvent
import app.invoice.WechatCardInputEvent
import app.invoice.PrintListRefreshEvent
import api.WeChatApi
import ltd.deepblue.eip.http.callback.ApiObserver as ApiSubscriber
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.utils.user.UserSession as LocalDataManager
import ltd.deepblue.eip.http.model.BusinessCard
import ltd.deepblue.eip.http.model.wechat.InvoiceVerifyResult
import ltd.deepblue.eip.http.model.wechat.SelectedInvoiceCollection
import ltd.deepblue.eip.http.request.wechat.GetInvoicesSignatureRequest
import ltd.deepblue.eip.http.response.wechat.GetInvoicesSignatureResponse
import ltd.deepblue.eip.view.LoadingDialog2 as LoadingDialog
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.print.R

import logging.Logger as LogUtils

import org.greenrobot.eventbus.EventBus

/**
 * App id sent in the signature and import requests and used to create the WXAPI for the mini
 * program launch; the picker itself registers the AppId returned by the server instead.
 */
private const val wechatAppId = "YOUR_WECHAT_APP_ID"

/**
 * 微信卡相关操作的统一管理类
 */
object WeChatCardManager {
    /**
     * Each constant is mapped in launchCardMiniProgram to one mini program page path; the
     * constructor value is not kept as a property.
     */
    enum class OpenType(value: String) {
        myCard("myCard"),
        createCard("createCard"),
        cardFolder("cardFolder")
    }

    /**
     * 向服务器发起请求获取微信签名等信息
     */
    fun requestInvoiceSignature(context: Context) {
        // The dialog is handed to InvoiceSignatureSubscriber, which cancels it in onStart.
        val loadingDialog = LoadingDialog(context, R.style.dialog_for_loading)
        loadingDialog.show()
        val request = GetInvoicesSignatureRequest()
        request.WechatAppId = wechatAppId
        WeChatApi.getApi()
                .getInvoicesSignature(request)
                .compose(
                        RxSchedulers.applySchedulers())
                .subscribe(InvoiceSignatureSubscriber(context, loadingDialog))
    }

    /**
     * 在接收到微信发票应用回调的InvoiceInfos字符串后，向服务器进行发票导入
     *
     * @param wechatCardInput 用户从微信选取的发票信息
     */
    fun importInvoices(wechatCardInput: WechatCardInputEvent) {
        val request = SelectedInvoiceCollection()

        // InvoiceProperty is set to 2 only while a sync is running; otherwise the request keeps
        // whatever value it was built with.
        if (LocalDataManager.getInstance().isSyncing) {
            request.InvoiceProperty = 2
        }
        request.setInvoiceInfos(wechatCardInput.verifyInfos)
        request.WechatAppId = wechatAppId
        // The folder id is attached only when a folder is selected and its Id is non-empty;
        // otherwise InvoiceFolderId is left unset.
        val folderModel = LocalDataManager.getInstance().invoiceFolder

        //为当前的发票加入所属的文件夹Id
        if (folderModel != null && !TextUtils.isEmpty(folderModel.Id)) {
            request.InvoiceFolderId = folderModel.Id
        }
        // The request object goes to the subscriber so the number of submitted invoices can be
        // compared with the server's counts; the context is the current top activity, which may be
        // null.
        WeChatApi.getApi()
                .verifyInvoices(request)
                .compose(
                        RxSchedulers.applySchedulers())
                .subscribe(
                        InvoiceImportSubscriber(
                                request,
                                App.getInstance().getTopActivity()))
    }

    /**
     * 启动微信名片小程序
     *
     * @param context 调出方
     */
    fun launchCardMiniProgram(context: Context, openType: OpenType) {

        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, wechatAppId)
        val req = WXLaunchMiniProgram.Req()

        LogUtils.log("CardMini", "url = ${""}")

        var path = ""
        // Every path carries a {[token]} placeholder, which UrlUtils.replacePlaceholders fills in
        // before the path is put on the request.
        when (openType) {
            OpenType.myCard -> path = "pages/myCard/myCard?token={[token]}"
            OpenType.createCard -> path = "pages/myCard/createCard?token={[token]}"
            OpenType.cardFolder -> path = "pages/cardFolder/cardFolder?token={[token]}"
        }

        // 根据接口地址选择小程序环境
        val myCardMiniUserName =
                 if ("https://api.example/api/" == "https://api.example/api/") "YOUR_PREVIEW_MINI_PROGRAM_ID"  else "YOUR_RELEASE_MINI_PROGRAM_ID"

        //小程序原始uid
        req.userName = myCardMiniUserName

        LogUtils.log("CardMini ", "myCardMiniUserName = $myCardMiniUserName")

        //拉起小程序页面的路径
        req.path = UrlUtils.replacePlaceholders(path)

        LogUtils.log("CardMini", "path = ${req.path}")


        //拉起带版本的（2：体验版，0：正式版）
        req.miniprogramType = if ("https://api.example/api/" == "https://api.example/api/") {
            2
        } else {
            0
        }
        // The request is handed to WeChat, and no result is handled here.
        iwxapi.sendReq(req)
    }

    /**
     * 分享名片
     */
    fun shareBusinessCard(activity: Activity, businessCard: BusinessCard) {
        val shareWxName = if ("https://api.example/api/" == "https://api.example/api/") "YOUR_PREVIEW_MINI_PROGRAM_ID"  else "YOUR_RELEASE_MINI_PROGRAM_ID"
        // The card's Profile string serves both as the UMMin argument and as the thumbnail image
        // source.
        val minProgramObj = UMMin(businessCard.Profile)
        minProgramObj.setThumb(UMImage(activity, businessCard.Profile))
        minProgramObj.title = "您好，这是我的名片，请惠存"
        minProgramObj.description = ""
        // The card Id is added as a query parameter so the fromShare page receives it.
        minProgramObj.path = "/pages/fromShare/fromShare?Id=" + businessCard.Id
        minProgramObj.userName = shareWxName
        ShareAction(activity).withMedia(minProgramObj).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareListener()).share()
    }

    /**
     * On success it registers the AppId from the server and stops with a toast if WeChat is
     * missing. Otherwise it builds the picker request entirely from the response's timestamp,
     * nonce, sign type and cardSign, so the signature matches what the server computed.
     */
    private class InvoiceSignatureSubscriber(
            private val context: Context, private val dialog: LoadingDialog) : ResponseCallback<GetInvoicesSignatureResponse>() {
        override fun onSuccess(response: GetInvoicesSignatureResponse) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, response.AppId)
            api.registerApp(response.AppId)
            if (!api.isWXAppInstalled) {
                ToastUtils.getInstance().show("你还未安装微信")
                return
            }
            val req = ChooseCardFromWXCardPackage.Req()
            req.appId = response.AppId
            req.cardType = "INVOICE"
            req.timeStamp = response.timestamp
            req.nonceStr = response.NonceStr
            req.signType = response.signType
            req.cardSign = response.cardSign
            //批量多选
            req.canMultiSelect = "1"
            api.sendReq(req)
        }

        /**
         * This runs when the subscription starts, before any response arrives, so the loading
         * dialog is closed right away rather than after the reply.
         */
        override fun onStart() {
            super.onStart()
            //关闭加载框
            if (dialog.isShowing) {
                dialog.cancel()
            }
        }
    }

    /**
     * 发票导入时回调函数
     */
    private class InvoiceImportSubscriber(private val request: SelectedInvoiceCollection,context: Context?) :
            ApiSubscriber<InvoiceVerifyResult>(context) {
        /**
         * It posts a list refresh first, then picks a toast by counts. No existing invoices shows
         * only the new count. If the existing count differs from the submitted count, both counts
         * are shown; for example, 5 submitted, 3 new and 2 existing gives "新增3张,已存在2张". If every
         * submitted invoice already existed, only the existing count is shown.
         */
        override fun onSuccess(response: InvoiceVerifyResult) {
            LogUtils.log("AllTask", "MainActivity发送通知了")
            EventBus.getDefault().post(PrintListRefreshEvent())

            //显示导入结果
            ToastUtils.getInstance().show(if (response.ExistInvoices.size == 0) String.format("导入成功,新增%d张", response.SuccessInvoices.size) else if (response.ExistInvoices.size != request.InvoiceInfos.size) String.format("导入成功,新增%d张,已存在%d张", response.SuccessInvoices.size, response.ExistInvoices.size) else String.format("导入成功,已存在%d张", response.ExistInvoices.size))
            //导入事件
            val eventWrapper = EventWrapper<InvoiceImportEvent>()
            // The event is posted inside EventWrapper, so EventBus subscribers must register for
            // the wrapper type, not for InvoiceImportEvent.
            eventWrapper.value = InvoiceImportEvent()
            EventBus.getDefault().post(eventWrapper)
        }

        /**
         * The base ApiSubscriber handling runs first, and then a generic failure toast is shown.
         */
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            ToastUtils.getInstance().show("导入失败，请稍后重试")
        }

    }

    /**
     * Turns Umeng share outcomes into toasts for cancel, error and success, and does nothing on
     * start.
     */
    class ShareListener : UMShareListener {
        override fun onCancel(share_media: SHARE_MEDIA) {
            ToastUtils.getInstance().show("取消分享")
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            ToastUtils.getInstance().show("分享失败")
        }

        override fun onResult(share_media: SHARE_MEDIA) {
            ToastUtils.getInstance().show("分享成功")
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }
}
