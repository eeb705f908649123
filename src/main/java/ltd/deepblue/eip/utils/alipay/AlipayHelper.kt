/*
 * Opens Alipay's invoice page from any context, and binds an Alipay authorisation token to the
 * user's account on the server. openInvoice and its alias launch fire a view intent for the
 * alipays scheme. handleAuthToken and its alias handleAuthTokenV2 send a bind request and show the
 * server's message when it succeeds.
 */
package ltd.deepblue.eip.utils.alipay

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import api.AccountApi
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.request.account.BindAuthRequest
import ltd.deepblue.eip.http.response.account.BindAuthResponse
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ToastUtils

/**
 * Opens Alipay's invoice manager through its URL scheme.
 */
object AlipayHelper {
    private const val INVOICE_URI = "alipays://platformapi/startapp?appId=20000920"

    @JvmStatic
    fun openInvoice(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(INVOICE_URI))
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs a new task, or Android refuses the start.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // If no installed app handles the alipays scheme, the start throws, and a toast asks
            // the user to install Alipay instead.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.getInstance().show("请先安装支付宝")
        }
    }

    @JvmStatic
    fun launch(context: Context) {
        openInvoice(context)
    }

    /**
     * Binds the Alipay account of an app-to-app authorisation (OpenAuthTask) to the signed-in user:
     * the server takes its token as the auth code, as AlipayAuth.bindAlipay sends it.
     */
    @JvmStatic
    fun handleAuthToken(context: Context, token: String) {
        val request = BindAuthRequest()
        request.OAuthCode = token
        request.OAuthType = 2
        request.AppId = "YOUR_ALIPAY_APP_ID"
        AccountApi.getService().bindAuth(request)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseCallback<BindAuthResponse>() {
                override fun onSuccess(response: BindAuthResponse) {
                    ToastUtils.getInstance().show(response.Msg)
                }
            })
    }

    @JvmStatic
    fun handleAuthTokenV2(context: Context, token: String) = handleAuthToken(context, token)
}
