/*
 * Builds an alert dialog holding the decoded captcha image and a text field. On confirm it stores
 * the typed text on the same SMS request object and passes that request back to SmsApi together
 * with the button.
 */
package ltd.deepblue.eip.view.dialog

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ltd.deepblue.eip.http.apiimp.SmsApi
import ltd.deepblue.eip.http.request.SmsFm

/**
 * Shows the image captcha the server sent and sends the SMS request again with the answer.
 */
object CaptchaDialog {
    @JvmStatic
    fun show(btnGetCode: TextView, smsRequest: SmsFm, captchaImage: String?) {
        val context = btnGetCode.context
        val image = ImageView(context)
        if (!captchaImage.isNullOrEmpty()) {
            // substringAfter returns the whole string when there is no comma, so both prefixed
            // data-URI text and bare Base64 decode. Bytes that are not an image give a null bitmap
            // and an empty image.
            val bytes = Base64.decode(captchaImage.substringAfter(","), Base64.DEFAULT)
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
        val input = EditText(context)
        input.hint = "请输入图片中的字符"
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(image)
        layout.addView(input)
        AlertDialog.Builder(context)
            .setTitle("图片验证")
            .setView(layout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                smsRequest.CaptchaCode = input.text.toString()
                SmsApi.requestSmsCode(smsRequest, btnGetCode)
            }
            .show()
    }
}
