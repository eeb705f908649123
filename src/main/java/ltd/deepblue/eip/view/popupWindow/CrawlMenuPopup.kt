/*
 * Builds a dimmed, focusable drop-down menu for a crawl provider screen, anchored to the given
 * view, with a settings entry and a help entry. The init block inflates the layout, wires both
 * click handlers and creates the CustomPopWindow, so construction alone prepares the menu and
 * updatePosition then shows it. The help entry picks its destination from the provider's Code,
 * passing either the provider object or helpUrl on to the next screen. Each handler dismisses the
 * popup after starting navigation.
 */
package ltd.deepblue.eip.view.popupWindow

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider
import ltd.deepblue.eip.ui.activity.WebViewActivity
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener

class CrawlMenuPopup(var view: View, var helpUrl: String, var mSpiderProvider: SpiderProvider) {
    private var popWindow: CustomPopWindow? = null
    private var width = 0
    private val mContext: Context

    private fun appendTimestamp(type: String?): String {
        val currentTimeMillis = System.currentTimeMillis()
        return (if (type == null) currentTimeMillis.toString() else type + currentTimeMillis).toString()
    }

    private fun initMenu(view: View) {
        val context = view.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Full display width in pixels, read once at construction and not updated later;
        // updatePosition derives its x offset from it.
        width = windowManager.defaultDisplay.width
        val popMenu = View.inflate(context, R.layout.popwindow_invoice_didi_menu, null)
        popMenu.findViewById<View>(R.id.llCrawlSetting).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                MobclickAgent.onEvent(v.context, "click", "第三方发票页面-收票设置")
                ARouter.getInstance().build("/App/Setting/NewReceiveInvoiceSetting").navigation()
                popWindow!!.dismiss()
            }
        })
        popMenu.findViewById<View>(R.id.llHelpInstruction).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                MobclickAgent.onEvent(v.context, "click", "第三方发票页面-帮助说明")
                // These platforms have their own guide page instead of the help web page
                if (mSpiderProvider.Code == "Jd" || mSpiderProvider.Code == "Csair" || mSpiderProvider.Code == "Etc" || mSpiderProvider.Code == "Ctrip") {
                    ARouter
                            .getInstance()
                            .build("/App/CrawlThirdPlatformGuideActivity")
                            .withObject("mSpiderProvider", mSpiderProvider)
                            .navigation()
                } else {
                    val intent = Intent(v.context, WebViewActivity::class.java)
                    intent.putExtra("url", helpUrl)
                    v.context.startActivity(intent)
                }
                popWindow!!.dismiss()
            }
        })
        // Assigned here, and read with !! by the click handlers and updatePosition, which relies
        // on the init block having run first.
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
        // The x offset leaves 115dp at the right edge. For example, on a 1080px display where
        // dp2px returns 345 for 115f and 15 for 5f, the offsets are 1080 - 345 = 735 and 15.
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 115f), DensityUtils.dp2px(view.context, 5f))
    }

    /**
     * Runs after the property initializers, so mContext and popWindow are set before any caller
     * can reach updatePosition.
     */
    init {
        mContext = view.context
        initMenu(view)
    }
}
