package ltd.deepblue.eip.utils.alipay

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ltd.deepblue.eip.utils.ToastUtils

/**
 * Opens Alipay's invoice manager through its URL scheme.
 */
object AlipayHelper {
    private const val INVOICE_URI = "alipays://platformapi/startapp?appId=20000920"

    @JvmStatic
    fun openInvoice(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(INVOICE_URI))
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.getInstance().show("请先安装支付宝")
        }
    }

    @JvmStatic
    fun launch(context: Context) {
        openInvoice(context)
    }
}
