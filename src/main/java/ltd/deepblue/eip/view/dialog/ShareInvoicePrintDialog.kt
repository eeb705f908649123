/*
 * Shows a bottom-anchored share dialog with a configurable title, eight share options and a cancel
 * button. Every option passes the clicked view to the caller's onClickListener and then closes the
 * dialog, so the caller tells options apart by view id. Cancel only records an analytics event and
 * closes, without reaching the listener.
 */
package ltd.deepblue.eip.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.DialogShareInvoicePrintFileBinding

class ShareInvoicePrintDialog(
    context: Context,
    dialogTitleText: String = "将发票打印单分享到",
    var onClickListener: View.OnClickListener,
) : Dialog(context, R.style.BottomDialog) {
    private var binding: DialogShareInvoicePrintFileBinding? = null

    init {
        //初始化界面控件
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the root gets no layout params from a container; the
        // window attributes set below decide the dialog's size and position.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_share_invoice_print_file, null, false)
        //将布局设置给Dialog
        binding?.let { setContentView(it.root) }
        //获取Dialog所在的窗体
        val dialogWindow: Window? = window
        //获得窗体的属性
        val layoutParams = dialogWindow?.attributes
        //设置窗口高度为包裹内容
        layoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        //设置窗口宽度为充满全屏
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置Dialog从窗体底部弹出
        layoutParams.gravity = Gravity.BOTTOM
        //将属性设置给窗体
        dialogWindow!!.attributes = layoutParams

        binding?.titleText?.text = dialogTitleText

        binding?.firstOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.secondOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.thirdOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.fifthOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.fourthOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.sixthOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.seventhOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        binding?.eighthOption?.setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        // Logs a Umeng click event tagged with the share-dialog cancel label, using the clicked
        // view's context, before closing.
        binding?.cancelButton?.setOnClickListener {
            MobclickAgent.onEvent(it.context, "click", "分享弹窗-取消")
            dismiss()
        }
    }
}
