/*
 * Follows the same flow as AuthResultCallback, but a successful non-empty token goes to
 * handleAuthTokenV2. Code 4000 shows a fixed toast, 5000 stays silent, and other codes show the
 * SDK message.
 */
package ltd.deepblue.eip.utils.alipay

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.OpenAuthTask
import logging.Logger
import ltd.deepblue.eip.utils.ToastUtils

class AuthResultCallbackV2(context: Context) : OpenAuthTask.Callback {
	var context: Context? = context
	override fun onResult(code: Int, message: String?, bundle: Bundle?) {
		if (code == 9000) {
			val token = bundle?.getString("token")
			if (!TextUtils.isEmpty(token)) {
				AlipayHelper.handleAuthTokenV2(context!!, token!!)
			}
		} else {
			Logger.log("=====", code, message)
			when (code) {
				4000 -> ToastUtils.getInstance().show("你还未安装支付宝")
				5000 -> {}
				else -> ToastUtils.getInstance().show(message)
			}
		}
	}
}
