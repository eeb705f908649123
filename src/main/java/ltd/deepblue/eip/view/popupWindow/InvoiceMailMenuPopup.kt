/*
 * Builds and shows a dimmed drop-down menu under the anchor view, with entries for search, a
 * secure-mailbox screen and a help web page. The constructor inflates the layout, wires every
 * entry and creates the CustomPopWindow in one pass, so showPopWindow can be called any time after
 * construction. Each handler navigates first and then dismisses the shared popWindow.
 */
package ltd.deepblue.eip.view.popupWindow

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import ltd.deepblue.eip.R
import ltd.deepblue.eip.ui.activity.WebViewActivity
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences
import ltd.deepblue.eip.utils.user.UserSession
import com.alibaba.android.arouter.launcher.ARouter

class InvoiceMailMenuPopup(var view: View) {

    private val mContext: Context = view.context
    private var popWindow: CustomPopWindow? = null
    /**
     * Screen width in pixels, read once in setupPopWindow and never refreshed, so a rotation after
     * construction leaves the menu placed for the old width.
     */
    private var width: Int = 0

    init {
        setupPopWindow(view)
    }

    private fun buildTimestamp(type: String?): String {
        val timestamp = System.currentTimeMillis()
        return type?.let {
            it + timestamp
        } ?: timestamp.toString()
    }

    private fun onBindPhoneClick(view: View) {
        ARouter.getInstance()
            .build("/App/SecureMailbox/RealSecureMailbox")
            .navigation(view.context)
        popWindow!!.dismiss()
    }

    private fun setupPopWindow(view: View) {
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        width = wm.defaultDisplay.width
        val popWindowView = View.inflate(view.context, R.layout.popwindow_invoice_mail_menu, null)

        val llSearch = popWindowView.findViewById<View>(R.id.llSearch)
        llSearch.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                ARouter.getInstance().build("/App/Search").navigation(v.context)
                popWindow!!.dismiss()
            }
        })

        val llBindPhone = popWindowView.findViewById<View>(R.id.llBindPhone)
        val viewBindPhoneSeparate = popWindowView.findViewById<View>(R.id.view_bind_phone_separate)
        val viewTipsDot = popWindowView.findViewById<View>(R.id.viewTipsDot)

        // This entry uses a plain click listener rather than LoginRequiredClickListener, unlike
        // search and help.
        llBindPhone.setOnClickListener {
            onBindPhoneClick(it)
        }

        // Checked once when the popup is built: the dot shows while the safe email is unverified
        // and does not change if verification happens while this instance lives.
        val emailVerified = UserSession.getInstance().userInfo.VerifiedSafeEmail
        if (!emailVerified) {
            viewTipsDot.visibility = View.VISIBLE
        } else {
            viewTipsDot.visibility = View.GONE
        }

        val llHelpInstruction = popWindowView.findViewById<View>(R.id.llHelpInstruction)
        llHelpInstruction.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                val intent = Intent(v.context, WebViewActivity::class.java)
                val url = AppPreferences.getInstance().helpUrl
                intent.putExtra("url", url)
                v.context.startActivity(intent)
                popWindow!!.dismiss()
            }
        })


        // Assigned after the listeners are set, which works because the handlers dereference
        // popWindow only on a click, and a click can only come once the popup exists.
        popWindow = CustomPopWindow.Builder(view.context)
            .setView(popWindowView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setDimBackground(true)
            .setAlpha(0.7f)
            .setAnimationStyle(R.style.PopWindowStyle)
            .create()
    }

    fun showPopWindow() {
        // Horizontal offset is screen width minus 115dp, e.g. 1080 px at density 3 gives 1080 −
        // 345 = 735 px, and the menu drops 5dp below the anchor.
        popWindow!!.showAsDropDown(view,
            width - DensityUtils.dp2px(view.context, 115f),
            DensityUtils.dp2px(view.context, 5f)
        )
    }

}
