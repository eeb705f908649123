/*
 * Builds a bottom-anchored, full-width share sheet from a data-bound layout. It has a title, which
 * defaults to a fixed caption, four share rows and a cancel button. Every share row hands its
 * click to the same onClickListener, so the caller tells the targets apart by the clicked view,
 * and then the dialog dismisses itself. Cancel only logs an analytics click and dismisses.
 */
package ltd.deepblue.eip.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.databinding.DialogShareInvoiceBinding

class ShareInvoiceDialog(
    context: Context,
    dialogTitleText: String = "将发票分享到",
    onClickListener: View.OnClickListener
) :
    Dialog(
        context,
        R.style.BottomDialog
    ) {
    /**
     * Stays null only if DataBindingUtil.inflate returns null. In that case the safe calls below
     * skip setContentView, the title and every listener.
     */
    private var binding: DialogShareInvoiceBinding? = null
    var onClickListener: View.OnClickListener = onClickListener


    init {
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_share_invoice, null, false)
        val rootView = binding?.root
        if (rootView != null) setContentView(rootView)
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM
        window!!.attributes = layoutParams
        binding?.tvTitle?.text = dialogTitleText
        val firstOption = binding?.rlShareFirst
        firstOption?.setOnClickListener { v: View? ->
            this.onClickListener.onClick(v)
            dismiss()
        }
        val secondOption = binding?.rlShareSecond
        secondOption?.setOnClickListener { v: View? ->
            this.onClickListener.onClick(v)
            dismiss()
        }
        val thirdOption = binding?.rlShareThird
        thirdOption?.setOnClickListener { v: View? ->
            this.onClickListener.onClick(v)
            dismiss()
        }
        val fourthOption = binding?.rlShareFourth
        fourthOption?.setOnClickListener { v: View? ->
            this.onClickListener.onClick(v)
            dismiss()
        }
        val cancel = binding?.btnCancel
        cancel?.setOnClickListener { v ->
            MobclickAgent.onEvent(v.context,"click","分享弹窗-取消")
            dismiss()
        }
    }
}
