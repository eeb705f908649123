/*
 * Shows a centered, full-width confirmation dialog that back press and outside touches cannot
 * cancel, so its confirm button is the only way to close it. Pressing confirm dismisses the dialog
 * first and then forwards the click to rightClickListener.
 */
package ltd.deepblue.eip.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ltd.deepblue.eip.R

class PrivacyPolicyDialog(private val context: Context, onRightClick: RightClickListener) :
    Dialog(context, R.style.BottomDialog) {
    private val confirmButton: TextView
    /**
     * Starts as the constructor's callback but is public and nullable. A caller can swap it, or
     * set it to null so that confirm only closes the dialog.
     */
    var rightClickListener: RightClickListener? = onRightClick

    init {
        setContentView(R.layout.dialog_privacy_policy_statement_sample)
        confirmButton = findViewById(R.id.btnComfirm)
        confirmButton.setOnClickListener {
            dismiss()
            if (rightClickListener != null) rightClickListener!!.onClick(it)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window!!.attributes = attributes
    }

    interface RightClickListener {
        fun onClick(view: View?)
    }
}
