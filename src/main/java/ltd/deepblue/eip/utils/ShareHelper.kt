/*
 * Shows share boards and routes each tapped button to a platform share, and also offers
 * theme-attribute and color helpers for views. Each show*ShareBoard method builds a Umeng
 * ShareAction with custom buttons whose click callback passes the button label to a private
 * dispatcher. The dispatcher checks that the target app is installed and shares a web page through
 * shareWebPage, either at once or after an API call supplies the title, description and URL. The
 * "更多" button instead opens the Android chooser with an ACTION_SEND text intent. The object holds
 * no fields, so calls share no state beyond the Activity passed in.
 */
package ltd.deepblue.eip.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import io.reactivex.disposables.CompositeDisposable
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.model.config.ThirdShareModel
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest
import ltd.deepblue.eip.http.request.invoicetitle.GetInvoiceTitleShareInfoRequest
import ltd.deepblue.eip.http.response.config.GetConfigResponse
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitleShareInfoResponse
import ltd.deepblue.eip.view.dialog.CommonDialog
import ltd.deepblue.eip.view.dialog.ConfirmDialog
import listener.ActionListener
import api.ConfigApi
import api.InvoiceTitleApi

object ShareHelper {

    /**
     * Reads one dimension from the context theme as whole pixels, returning res when the attribute
     * has no value; the TypedArray is recycled in finally even if the read throws.
     */
    private fun getDimensionAttr(context: Context, @AttrRes attr: Int, res: Int): Int {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getDimensionPixelSize(0, res)
        } finally {
            a.recycle()
        }
    }

    /**
     * Returns the theme drawable for attr; fallback is used only when that drawable is null and a
     * fallback was given, so with a null fallback the result may be null.
     */
    private fun getDrawableAttrWithFallback(context: Context, @AttrRes attr: Int, fallback: Drawable?): Drawable? {
        val a: TypedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            val d = a.getDrawable(0)
            if (d == null && fallback != null) fallback else d
        } finally {
            a.recycle()
        }
    }

    /**
     * Opens the board with the given title and BG_SHAPE_NONE, so menu items have no background
     * shape; the buttons and click callback must already be set on shareAction.
     */
    private fun openShareBoard(shareAction: ShareAction, titleText: String) {
        val config = ShareBoardConfig()
        config.setTitleText(titleText)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        shareAction.open(config)
    }

    /**
     * Handles a tap on the app-recommendation board: each platform branch requests the client
     * share config and shares it through ConfigShareCallback, while "更多" fetches the same config
     * and shows the system chooser.
     */
    private fun onAppSharePlatformClicked(activity: Activity, snsPlatform: SnsPlatform, shareMedia: SHARE_MEDIA?) {
        val platformName = snsPlatform.mShowWord
        // Keys are compared with the showWord label passed to addButton, so a label changed in a
        // show* method must change here too; an unmatched label does nothing.
        when (platformName) {
            "QQ" -> {
                // When the app is missing, only a toast is shown and no network request is made.
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareClientConfig(activity, SHARE_MEDIA.QQ)
                } else {
                    ToastUtils.getInstance().show("你还未安装QQ")
                }
            }
            "微信" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareClientConfig(activity, SHARE_MEDIA.WEIXIN)
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "朋友圈" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareClientConfig(activity, SHARE_MEDIA.WEIXIN_CIRCLE)
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "微博" -> {
                if (AppInstallChecker.isWeiboInstalled(activity)) {
                    shareClientConfig(activity, SHARE_MEDIA.SINA)
                } else {
                    ToastUtils.getInstance().show("你还未安装新浪微博")
                }
            }
            "钉钉" -> {
                if (AppInstallChecker.isDingTalkInstalled(activity)) {
                    shareClientConfig(activity, SHARE_MEDIA.DINGTALK)
                } else {
                    ToastUtils.getInstance().show("你还未安装钉钉")
                }
            }
            "更多" -> {
                val request: GetClientConfigRequest = GetClientConfigRequest()
                // "sharePSB" selects which client config entry the server returns;
                // shareClientConfig sends the same type.
                request.types.add("sharePSB")
                val disposable = ConfigApi.getService().getClientConfig(request)
                        .compose(RxSchedulers.applySchedulers<GetConfigResponse>())
                        .subscribeWith(object : ApiObserver<GetConfigResponse>(activity) {
                            override fun onSuccess(response: GetConfigResponse) {
                                try {
                                    // Only the first config entry is read, and its Value is
                                    // expected to hold ThirdShareModel JSON. An empty Data list or
                                    // unparsable JSON throws, and the catch below shows a toast.
                                    val item = response.Data.get(0)
                                    val shareModel = GsonUtils.fromJson(item.Value, ThirdShareModel::class.java)
                                    val shareUrl = shareModel.getUrl()
                                    val title = shareModel.getTitle()
                                    val description = shareModel.getDescription()
                                    // Plain-text share: the title goes in as subject and the URL
                                    // as body text, and the chooser dialog reuses the title as its
                                    // heading.
                                    val sendIntent = Intent()
                                    sendIntent.setAction(Intent.ACTION_SEND)
                                    sendIntent.setType("text/plain")
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                                    val shareIntent = Intent.createChooser(sendIntent, title)
                                    activity.startActivity(shareIntent)
                                } catch (e: Exception) {
                                    ToastUtils.getInstance().show("分享失败")
                                }
                            }
                        })
                CompositeDisposable().add(disposable)
            }
        }
    }

    /**
     * Handles a tap on the link board with caller-supplied title, description and URL, so no
     * network call is made; callBack is the caller's hook after a share is started.
     */
    private fun onLinkSharePlatformClicked(activity: Activity, title: String, description: String, shareUrl: String, callBack: ActionListener, snsPlatform: SnsPlatform, shareMedia: SHARE_MEDIA?) {
        val platformName = snsPlatform.mShowWord
        when (platformName) {
            "QQ" -> {
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareWebPage(SHARE_MEDIA.QQ, title, description, shareUrl, activity)
                    // Runs right after the share is handed to the SDK, not once the target app
                    // reports the result.
                    callBack.onAction()
                } else {
                    ToastUtils.getInstance().show("你还未安装QQ")
                }
            }
            "微信" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareWebPage(SHARE_MEDIA.WEIXIN, title, description, shareUrl, activity)
                    callBack.onAction()
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "朋友圈" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareWebPage(SHARE_MEDIA.WEIXIN_CIRCLE, title, description, shareUrl, activity)
                    callBack.onAction()
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "微博" -> {
                if (AppInstallChecker.isWeiboInstalled(activity)) {
                    shareWebPage(SHARE_MEDIA.SINA, title, description, shareUrl, activity)
                    callBack.onAction()
                } else {
                    ToastUtils.getInstance().show("你还未安装新浪微博")
                }
            }
            "钉钉" -> {
                if (AppInstallChecker.isDingTalkInstalled(activity)) {
                    shareWebPage(SHARE_MEDIA.DINGTALK, title, description, shareUrl, activity)
                } else {
                    ToastUtils.getInstance().show("你还未安装钉钉")
                }
            }
            "更多" -> {
                // Builds the same text intent as the other "更多" branches, but from the arguments
                // rather than a server response.
                val sendIntent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                val shareIntent = Intent.createChooser(sendIntent, title)
                // The callback runs before the chooser starts, so its work happens even if the
                // user backs out of the chooser.
                callBack.onAction()
                activity.startActivity(shareIntent)
            }
        }
    }

    /**
     * 处理拦截dialog键盘返回
     */
    private fun onDialogKey(dialog: CommonDialog?, dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
        // Closes the dialog on the back key; the listener receives both key-down and key-up events
        // for that key.
        if (i == KeyEvent.KEYCODE_BACK) {
            dialog!!.dismiss()
        }
        // Returning false leaves the key event to the dialog's default handling.
        return false
    }

    /**
     * Handles a tap on the invoice-title board: platform branches go through shareInvoiceTitle,
     * and "更多" fetches the same share info and opens the system chooser.
     */
    private fun onInvoiceSharePlatformClicked(activity: Activity, invoiceTitleModelId: String, snsPlatform: SnsPlatform, shareMedia: SHARE_MEDIA?) {
        val platformName = snsPlatform.mShowWord
        when (platformName) {
            "QQ" -> {
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareInvoiceTitle(activity, invoiceTitleModelId, SHARE_MEDIA.QQ)
                } else {
                    ToastUtils.getInstance().show("你还未安装QQ")
                }
            }
            "微信" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareInvoiceTitle(activity, invoiceTitleModelId, SHARE_MEDIA.WEIXIN)
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "朋友圈" -> {
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareInvoiceTitle(activity, invoiceTitleModelId, SHARE_MEDIA.WEIXIN_CIRCLE)
                } else {
                    ToastUtils.getInstance().show("你还未安装微信")
                }
            }
            "微博" -> {
                if (AppInstallChecker.isWeiboInstalled(activity)) {
                    shareInvoiceTitle(activity, invoiceTitleModelId, SHARE_MEDIA.SINA)
                } else {
                    ToastUtils.getInstance().show("你还未安装新浪微博")
                }
            }
            "钉钉" -> {
                if (AppInstallChecker.isDingTalkInstalled(activity)) {
                    shareInvoiceTitle(activity, invoiceTitleModelId, SHARE_MEDIA.DINGTALK)
                } else {
                    ToastUtils.getInstance().show("你还未安装钉钉")
                }
            }
            "更多" -> {
                // The request carries only the invoice title id; the server response supplies the
                // Title and URL used below.
                val request: GetInvoiceTitleShareInfoRequest = GetInvoiceTitleShareInfoRequest(invoiceTitleModelId)
                val disposable = InvoiceTitleApi.getService().getInvoiceTitleShareInfo(request)
                        .compose(RxSchedulers.applySchedulers<GetInvoiceTitleShareInfoResponse>())
                        .subscribeWith(object : ApiObserver<GetInvoiceTitleShareInfoResponse>(activity) {
                            override fun onSuccess(response: GetInvoiceTitleShareInfoResponse) { // 发送文本的Action
                                val sendIntent = Intent()
                                sendIntent.setAction(Intent.ACTION_SEND)
                                sendIntent.setType("text/plain")
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, response.Title)
                                sendIntent.putExtra(Intent.EXTRA_TEXT, response.getUrl())
                                val shareIntent = Intent.createChooser(sendIntent, response.Title)
                                activity.startActivity(shareIntent)
                            }
                        })
                CompositeDisposable().add(disposable)
            }
        }
    }

    /**
     * Shares a link card to one platform, using the app launcher icon as thumbnail; share() starts
     * the platform share and returns without waiting for its outcome.
     */
    private fun shareWebPage(shareMedia: SHARE_MEDIA, title: String, description: String, url: String, activity: Activity) {
        val web = UMWeb(url)
        web.title = title
        web.description = description
        web.setThumb(UMImage(activity, R.mipmap.ic_launcher))
        ShareAction(activity).withMedia(web)
                .setPlatform(shareMedia)
                .share()
    }

    /**
     * Observer for the invoice-title share-info call that forwards the returned Title, Description
     * and Url to shareWebPage for the platform chosen at construction.
     */
    class InvoiceTitleShareCallback(private val shareMedia: SHARE_MEDIA, val activity: Activity) : ApiObserver<GetInvoiceTitleShareInfoResponse> (activity) {

        override fun onSuccess(response: GetInvoiceTitleShareInfoResponse) {
            ShareHelper.shareWebPage(shareMedia, response.Title, response.Description, response.Url, activity)
        }

    }

    /**
     * Shares the web page described by the first client-config entry to a fixed platform. Parse
     * failures and an empty response show a toast, and nothing is shared.
     */
    class ConfigShareCallback(private val shareMedia: SHARE_MEDIA, val activity: Activity) : ApiObserver<GetConfigResponse> (activity) {

        override fun onSuccess(response: GetConfigResponse) {
            try {
                val item = response.Data.get(0)
                val shareModel = GsonUtils.fromJson(item.Value, ThirdShareModel::class.java)
                val shareUrl = shareModel.getUrl()
                val title = shareModel.getTitle()
                val description = shareModel.getDescription()
                ShareHelper.shareWebPage(shareMedia, title, description, shareUrl, activity)
            } catch (e: Exception) {
                ToastUtils.getInstance().show("分享失败")
            }
        }

    }

    /**
     * Returns null for resource id 0; otherwise one color per array entry, where an entry with no
     * value gives 0 (fully transparent).
     */
    fun getColorArray(context: Context, @ArrayRes colorResId: Int): IntArray? {
        if (colorResId == 0) {
            return null
        }
        val ta = context.resources.obtainTypedArray(colorResId)
        val len = ta.length()
        val colors = IntArray(len)
        for (i in 0 until len) {
            colors[i] = ta.getColor(i, 0)
        }
        // Recycled only after the loop, once every entry has been read.
        ta.recycle()
        return colors
    }

    /**
     * Adjust alpha of color.
     *
     * @param color color to adjust
     * @param alpha factor applied to the color's alpha, from 0.0 to 1.0
     * @return int color
     */
    @ColorInt
    fun adjustColorAlpha(@ColorInt color: Int, alpha: Float): Int {
        // Scales the existing alpha rather than replacing it: opaque black with alpha 0.3f gives
        // round(255 × 0.3) = 77, so the result is 0x4D000000; RGB is unchanged.
        val alphaBytes = Math.round(Color.alpha(color) * alpha)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alphaBytes, red, green, blue)
    }

    @ColorInt
    fun getColorRes(context: Context?, @ColorRes colorId: Int): Int {
        // context must be non-null; the color is resolved against that context.
        return ContextCompat.getColor(context!!, colorId)
    }

    @ColorInt
    fun getAdaptiveTextColor(context: Context): Int {
        // Picks black when the theme's primary text color is dark and white when it is light, then
        // sets it to 30% alpha: white primary text on a dark theme gives white with alpha 77.
        val textColor = getColorAttr(context, android.R.attr.textColorPrimary)
        val rawTextColor = if (isDarkColor(textColor)) Color.BLACK else Color.WHITE
        return adjustColorAlpha(rawTextColor, 0.3f)
    }

    /**
     * Starts an async request for the invoice title's share info and shares the result to
     * shareMedia through InvoiceTitleShareCallback; nothing is shared if the request fails.
     */
    fun shareInvoiceTitle(activity: Activity, invoiceTitleModelId: String, shareMedia: SHARE_MEDIA) {
        val request: GetInvoiceTitleShareInfoRequest = GetInvoiceTitleShareInfoRequest(invoiceTitleModelId)
        val disposable = InvoiceTitleApi.getService().getInvoiceTitleShareInfo(request)
                .compose(RxSchedulers.applySchedulers<GetInvoiceTitleShareInfoResponse>())
                .subscribeWith(ShareHelper.InvoiceTitleShareCallback(shareMedia, activity))
        CompositeDisposable().add(disposable)
    }

    /**
     * Requests the "sharePSB" client config and lets ConfigShareCallback parse the first entry and
     * share it to shareMedia.
     */
    fun shareClientConfig(activity: Activity, shareMedia: SHARE_MEDIA) {
        val request: GetClientConfigRequest = GetClientConfigRequest()
        request.types.add("sharePSB")
        val disposable = ConfigApi.getService().getClientConfig(request)
                .compose(RxSchedulers.applySchedulers<GetConfigResponse>())
                .subscribeWith(ShareHelper.ConfigShareCallback(shareMedia, activity))
        CompositeDisposable().add(disposable)
    }

    /**
     * Uses ==, so elements are compared with equals and a null find matches a null element; a null
     * or empty array gives false.
     */
    fun <T> containsElement(find: T, ary: Array<T>?): Boolean {
        if (ary != null) {
            if (ary.isEmpty()) {
                return false
            }
            for (e in ary) {
                if (e == find) {
                    return true
                }
            }
        }
        return false
    }

    fun isDarkColor(@ColorInt color: Int): Boolean {
        // Darkness is one minus the weighted luminance in 0..1: pure red gives 1 - 76.2/255 ≈
        // 0.70, so it counts as dark, while gray 128 gives ≈ 0.498, just under the 0.5 threshold,
        // so it counts as light.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }

    /**
     * Reads a boolean from the context theme, returning defaultValue when the attribute has no
     * value; the array is recycled in finally.
     */
    fun getBooleanAttr(context: Context, @AttrRes attr: Int, defaultValue: Boolean): Boolean {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getBoolean(0, defaultValue)
        } finally {
            a.recycle()
        }
    }

    fun getBooleanAttr(context: Context, @AttrRes attr: Int): Boolean {
        return getBooleanAttr(context, attr, false)
    }

    @ColorInt
    fun getColorAttr(context: Context, @AttrRes attr: Int, defaultValue: Int): Int {
        // Reads a color from the context theme, returning defaultValue when the attribute has no
        // value.
        val a: TypedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getColor(0, defaultValue)
        } finally {
            a.recycle()
        }
    }

    @ColorInt
    fun getColorAttr(context: Context, @AttrRes attr: Int): Int {
        // With default 0 a missing attribute returns a fully transparent color, which isDarkColor
        // treats as dark.
        return getColorAttr(context, attr, 0)
    }

    fun getDimensionAttr(context: Context, @AttrRes attr: Int): Int {
        // A result of -1 means the theme has no value for attr.
        return getDimensionAttr(context, attr, -1)
    }

    fun getStringAttr(context: Context, @AttrRes attr: Int): String? {
        val typedValue = TypedValue()
        // resolveRefs is true, so an attribute pointing to a string resource is followed to the
        // string itself.
        context.theme.resolveAttribute(attr, typedValue, true)
        return (typedValue.string as String)
    }

    fun getDrawableAttr(context: Context, @AttrRes attr: Int): Drawable? {
        return getDrawableAttrWithFallback(context, attr, null)
    }

    fun getFloatAttr(context: Context, attr: Int): Float {
        // Reads through context.obtainStyledAttributes with no AttributeSet, so the value comes
        // from the theme; 0f is returned when it has no value.
        val tintAlphaArray = context.obtainStyledAttributes(null, intArrayOf(attr))
        return try {
            tintAlphaArray.getFloat(0, 0f)
        } finally {
            tintAlphaArray.recycle()
        }
    }

    fun setViewBackground(view: View, drawable: Drawable?) {
        // Do not use ViewCompat or View#setBackground since not available on API 15
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable)
        } else {
            view.background = drawable
        }
    }

    /**
     * 展示App分享窗口
     */
    fun showAppShareBoard(activity: Activity) {
        // App-recommendation board with WeChat, Moments, QQ and "更多" buttons; their labels must
        // match the branches in onAppSharePlatformClicked.
        val shareAction: ShareAction = ShareAction(activity)
                .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                .addButton("朋友圈", "朋友圈", "ic_share_friend_circle", "ic_share_friend_circle")
                .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                .setShareboardclickCallback(object : ShareBoardlistener {
                    override fun onclick(snsPlatform: SnsPlatform?, shareMedia: SHARE_MEDIA?) {
                        // The SDK callback marks snsPlatform nullable, but the dispatcher needs
                        // its mShowWord, so the value is asserted non-null here.
                        onAppSharePlatformClicked(activity, snsPlatform!!, shareMedia)
                    }
                })
        openShareBoard(shareAction, "推荐给好友下载APP")
    }

    /**
     * 展示链接分享窗口
     */
    fun showLinkShareBoard(activity: Activity, shareUrl: String, title: String, description: String, callBack: ActionListener) {
        // Link board that adds a Weibo button and passes the caller's URL, title, description and
        // callBack straight to onLinkSharePlatformClicked.
        val shareAction: ShareAction = ShareAction(activity)
                .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                .addButton("朋友圈", "朋友圈", "ic_share_friend_circle", "ic_share_friend_circle")
                .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                .addButton("微博", "微博", "ic_share_weibo", "ic_share_weibo")
                .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                .setShareboardclickCallback(object : ShareBoardlistener {
                    override fun onclick(snsPlatform: SnsPlatform?, shareMedia: SHARE_MEDIA?) {
                        onLinkSharePlatformClicked(activity, title, description, shareUrl, callBack, snsPlatform!!, shareMedia)
                    }
                })
        openShareBoard(shareAction, "推荐给好友下载APP")
    }

    /**
     * 展示发票抬头分享窗口
     */
    fun showInvoiceShareBoard(activity: Activity, invoiceTitleModelId: String) {
        // Invoice-title board; only invoiceTitleModelId is captured, and share text is fetched
        // from the server after a button is tapped.
        val shareAction: ShareAction = ShareAction(activity)
                .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                .addButton("朋友圈", "朋友圈", "ic_share_friend_circle", "ic_share_friend_circle")
                .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                .addButton("微博", "微博", "ic_share_weibo", "ic_share_weibo")
                .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                .setShareboardclickCallback(object : ShareBoardlistener {
                    override fun onclick(snsPlatform: SnsPlatform?, shareMedia: SHARE_MEDIA?) {
                        onInvoiceSharePlatformClicked(activity, invoiceTitleModelId, snsPlatform!!, shareMedia)
                    }
                })
        openShareBoard(shareAction, "将发票抬头分享到")
    }

    /**
     * 显示带确定按钮的提示对话框
     *
     * @param context 上下文环境
     * @param title 提示标题
     * @param message 提示内容
     */
    fun showShareDialog(context: Context?, title: String?, message: String?) {
        // Builds a single-button confirm dialog whose positive button only closes it through the
        // dialog's own handling; onDialogConfirm adds no action.
        val verifyDialog = ConfirmDialog(context)
                .setTitle(title)
                .setMessage(message)
                .setSingleButton()
                .setPositiveButton("确定", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onDialogConfirm(v)
                    }
                })
        // The dialog style resource is applied when the dialog is built.
        val dialog: CommonDialog = verifyDialog.build(R.style.Base_Dialog2)
        dialog.show()
        // The key listener is attached after show(), so back presses reach onDialogKey from the
        // moment it first receives key events.
        dialog.setOnKeyListener { dialogInterface, key, keyEvent -> onDialogKey(dialog, dialogInterface, key, keyEvent) }
    }

    /**
     * 确定按钮点击，无操作
     */
    private fun onDialogConfirm(view: View) {
    }

}
