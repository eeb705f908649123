package ltd.deepblue.eip.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ltd.deepblue.eip.R

/**
 * The first-run consent to the user agreement and privacy policy: one button leaves the app,
 * the other agrees and goes on. Back and outside taps do nothing.
 */
class PrivacyConsentDialog(
    context: Context,
    onExitClick: View.OnClickListener,
    onAgreeClick: View.OnClickListener
) : Dialog(context, R.style.BottomDialog) {

    init {
        setContentView(R.layout.dialog_privacy_consent)
        findViewById<TextView>(R.id.tvExit).setOnClickListener {
            dismiss()
            onExitClick.onClick(it)
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dismiss()
            onAgreeClick.onClick(it)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window!!.attributes = attributes
    }
}
