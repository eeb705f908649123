/*
 * Builds a dimmed drop-down menu of invoice entry points for the anchor view. The constructor
 * inflates the layout, attaches one handler per entry and creates the CustomPopWindow last; the
 * handlers reach the popup through the shared popWindow field, which they read only on a click,
 * after it is assigned. showPopWindow and adjustPosition both display it near the right edge,
 * using the screen width captured at construction, and adjustPosition only chooses between two
 * placements.
 */
package ltd.deepblue.eip.view.popupWindow

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import app.constant.CodeConstants
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity
import ltd.deepblue.eip.ui.activity.TakePhotoActivity
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.ui.activity.EditInvoiceActivity
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.alipay.AlipayHelper
import ltd.deepblue.eip.utils.user.UserSession
import org.greenrobot.eventbus.EventBus

/**
 * Drop-down menu for the anchor view. Every entry goes through LoginRequiredClickListener, opens
 * its screen, dismisses the popup and tells the invoice list to leave select mode (CodeConstants
 * state 1).
 */
class InvoiceMenuPopup(var view: View) {

    /**
     * Anchor's context, used only by the secure-mailbox navigation in the mail entry.
     */
    private val mContext : Context
    private var popWindow: CustomPopWindow? = null
    /**
     * Screen width in pixels, read once during setup and reused by both display methods.
     */
    private var width: Int = 0

    init {
        mContext = view.context
        setupPopWindow(view)
    }

    private fun setupPopWindow(view: View) {
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        width = wm.defaultDisplay.width
        val popWindowView = View.inflate(view.context, R.layout.popwindow_invoice_menu, null)

        val clEdit = popWindowView.findViewById<View>(R.id.ll_edit)
        clEdit.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                // Opens the editor with a freshly constructed InvoiceItemModel, not an existing
                // record.
                EditInvoiceActivity.start(v.context, InvoiceItemModel())
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        val cl_alipay_bag = popWindowView.findViewById<View>(R.id.ll_alipay_bag)
        cl_alipay_bag.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                AlipayHelper.launch(v.context)
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        val cl_qr_scan = popWindowView.findViewById<View>(R.id.ll_scan)
        cl_qr_scan.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                // The cast requires the anchor view to sit in an Activity context; any other
                // context throws ClassCastException at this line.
                QRCodeScanActivity.startScan((v.context as Activity))
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        val cl_eip_mail = popWindowView.findViewById<View>(R.id.ll_mail)
        cl_eip_mail.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                // Users whose mailbox is already opened go straight to the mailbox screen; the
                // rest are sent to the page that opens a secure mailbox, and only that second
                // navigation is given a context.
                val openedEipMail = UserSession.getInstance().userInfo.isOpenedEipMail()
                if (openedEipMail) {
                    ARouter.getInstance().build("/App/Invoice/EipMail").navigation()
                } else {
                    ARouter.getInstance().build("/App/SecureMailbox/OpenSecureMailbox").navigation(mContext)
                }

                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        val clCameraInput = popWindowView.findViewById<View>(R.id.ll_Camera)
        clCameraInput.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                TakePhotoActivity.start(v.context)
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        // The PDF and recycle-bin entries look up their views inline but follow the same navigate,
        // dismiss and post sequence as the others.
        popWindowView.findViewById<View>(R.id.ll_pdf_input).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                ARouter.getInstance().build("/App/PDFInput").navigation()
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })

        popWindowView.findViewById<View>(R.id.ll_recycle_bin).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                ARouter.getInstance().build("/App/RecyclerBin").navigation()
                popWindow!!.dismiss()
                EventBus.getDefault().post(CodeConstants(1))
            }
        })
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
        // Same placement as adjustPosition(false): x is width minus 166dp, e.g. 1080 − 498 = 582
        // px at density 3, with no vertical shift.
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 166f), 0)
    }

    /**
     * Each call displays the popup through showAsDropDown with a placement chosen by the flag.
     */
    fun adjustPosition(isLibrary: Boolean) {
        if (isLibrary) {
            // The library placement sits 24dp further left and 95 lower; the 95 goes in as raw
            // pixels without dp conversion, e.g. x = 1080 − 570 = 510 px at density 3.
            popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 190f), 95)
        } else {
            popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 166f), 0)
        }
    }
}
