/*
 * Shows a full-width, wrap-height dialog with a close button and a copy button, both of which log
 * an analytics click and dismiss it. Copy also puts a fixed share-link text on the clipboard and
 * shows a success toast. All setup runs in the constructor, so the dialog only needs show() after
 * it is built.
 */
package ltd.deepblue.eip.view.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.utils.ToastUtils

class FinanceToolkitDialog(context: Context) : Dialog(context, R.style.BottomDialog) {
    init {
        setContentView(R.layout.dialog_get_finance_toolkit)
        // The !! throws a NullPointerException if the dialog has no window.
        val layoutParams: WindowManager.LayoutParams = window?.attributes!!
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        // The edited attributes are assigned back to the window so that the new size and gravity
        // take effect.
        window!!.attributes = layoutParams
        findViewById<View>(R.id.ibClose).setOnClickListener {
            MobclickAgent.onEvent(it.context,"click","财务工具包弹窗-关闭")
            dismiss()
        }
        findViewById<View>(R.id.btnCopyLink).setOnClickListener {
            MobclickAgent.onEvent(it.context,"click","财务工具包弹窗-复制")
            dismiss()
            // The clipboard is reached through the clicked view's context and not through a stored
            // field.
            val copy = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val copyText =
                "链接: https://pan.baidu.com/s/EXAMPLE_SHARE_ID 提取码: CODE 复制这段内容后打开百度网盘手机App，操作更方便哦"
            copy.setPrimaryClip(ClipData.newPlainText(null, copyText))
            ToastUtils.getInstance().show("复制成功")
        }
    }
}
