/*
 * Builds the home screen's drop-down menu, with entries for sharing the app, scanning a QR code,
 * printing invoices and help and feedback. The init block inflates the layout, hides the share
 * entry when its feature is not configured, wires the handlers and creates the dimmed, focusable
 * CustomPopWindow; updatePosition then shows it below the anchor view. Each handler dismisses the
 * popup after starting its action.
 */
package ltd.deepblue.eip.view.popupWindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity
import ltd.deepblue.eip.ui.activity.WebViewActivity
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.ShareHelper
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences

class HomeMenuPopup(var activity: Activity, var view: View) {
    private var popWindow: CustomPopWindow? = null
    private var width = 0
    private fun appendTimestamp(type: String?): String {
        val currentTimeMillis = System.currentTimeMillis()
        return (if (type == null) currentTimeMillis.toString() else type + currentTimeMillis).toString()
    }

    private fun initMenu(view: View) {
        val context = view.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        width = windowManager.defaultDisplay.width
        val popMenu = View.inflate(context, R.layout.popwindow_home_menu, null)
        // Looked up once at construction, so a feature that appears later does not reveal the
        // entry until a new HomeMenuPopup is built.
        val massSharePsbFeature = UIActionConfigManager.findFeatureByCode("sharePSBFeature")
        if (massSharePsbFeature == null) {
            // The row and its divider are hidden together so that no stray divider is left behind;
            // the listener below is still attached, but a GONE view receives no clicks.
            popMenu.findViewById<View>(R.id.ll_edit).visibility = View.GONE
            popMenu.findViewById<View>(R.id.v_edit_divide_line).visibility = View.GONE
        }
        popMenu.findViewById<View>(R.id.ll_edit).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                MobclickAgent.onEvent(v.context, "click", "首页-加号-推荐给好友")
                // Uses the activity passed to the constructor rather than the clicked view's
                // context.
                ShareHelper.showAppShareBoard(activity)
                popWindow!!.dismiss()
            }
        })
        popMenu.findViewById<View>(R.id.ll_scan).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                QRCodeScanActivity.startScan(v.context as Activity)
                popWindow!!.dismiss()
            }
        })
        popMenu.findViewById<View>(R.id.ll_invoice_print).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                ARouter.getInstance().build("/App/Invoice/Print").navigation()
                popWindow!!.dismiss()
            }
        })
        popMenu.findViewById<View>(R.id.ll_help_and_feed).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                MobclickAgent.onEvent(v.context, "click", "首页-加号-帮助与反馈")
                val intent = Intent(v.context, WebViewActivity::class.java)
                // Read at click time, so the URL currently stored in preferences is used, not the
                // value from when the menu was built.
                intent.putExtra("url", AppPreferences.getInstance().helpAndFeedbackUrl)
                v.context.startActivity(intent)
                popWindow!!.dismiss()
            }
        })
        popWindow = CustomPopWindow.Builder(view.context)
                .setView(popMenu)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setDimBackground(true)
                .setAlpha(0.7f)
                .setAnimationStyle(R.style.PopWindowStyle)
                .create()
    }

    fun updatePosition() {
        // Same positioning as the crawl menu, but 156dp is reserved for this wider menu. For
        // example, with width 1080 and dp2px returning 468 for 156f, the x offset is 1080 - 468 =
        // 612 px.
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 156f), DensityUtils.dp2px(view.context, 5f))
    }

    init {
        // The only call to initMenu; popWindow stays null if it throws, so the !! uses would then
        // fail.
        initMenu(view)
    }
}
