/*
 * Builds a sort menu that highlights the option matching sortMode and, when an option is tapped,
 * posts ModeHolder(0) or ModeHolder(1) on the default EventBus and dismisses itself. The init
 * block runs initView, which reads the display width, inflates and colours the menu, wires both
 * click listeners and finally creates the CustomPopWindow. showAtDefault and showAtOffset
 * dereference popWindow, so they work only once construction has finished; both drop the menu
 * below view, shifted right by the display width minus 178dp.
 */
package ltd.deepblue.eip.view.popupWindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.invoice.ModeHolder
import ltd.deepblue.eip.R
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus

class InvoiceSortPopup(
    view: View,
    sortMode: Int
) {

    internal var view: View = view
    internal var sortMode: Int = sortMode
    private val mContext: Context = view.context
    /**
     * Display width in pixels, captured once in initView and used for the horizontal offset of
     * every show call.
     */
    private var width = 0
    /**
     * Null until the end of initView. The click listeners read it only when tapped, so creating it
     * after wiring them is fine.
     */
    private var popWindow: CustomPopWindow? = null


    private fun initView(view: View, sortMode: Int) {
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE)
        width = (wm as WindowManager).defaultDisplay.width

        val contentView = View.inflate(view.context, R.layout.popwindow_invoice_sort_menu,null)
        //记录日期
        val tvRecordDate = contentView.findViewById<TextView>(R.id.tvRecordDate)
        val ivRecordDateIcon = contentView.findViewById<ImageView>(R.id.ivRecordDateIcon)
        //发票日期
        val tvInvocieDate = contentView.findViewById<TextView>(R.id.tvInvocieDate)
        val ivInvioceDateIcon = contentView.findViewById<ImageView>(R.id.ivInvioceDateIcon)
        //初始化选中什么
        if(sortMode == 0) {
            tvRecordDate.setTextColor(ContextCompat.getColor(mContext, R.color.eip_invoice_sort_pressed))
            ivRecordDateIcon.setImageResource(R.drawable.eip_ic_invocie_sort_by_record_date_pressed)
            tvInvocieDate.setTextColor(ContextCompat.getColor(mContext, R.color.eip_text_color_9))
            ivInvioceDateIcon.setImageResource(R.drawable.eip_ic_invocie_sort_by_invoice_date_normal)
        }
        else {
            tvRecordDate.setTextColor(ContextCompat.getColor(mContext, R.color.eip_text_color_9))
            ivRecordDateIcon.setImageResource(R.drawable.eip_ic_invocie_sort_by_record_date_normal)
            tvInvocieDate.setTextColor(ContextCompat.getColor(mContext, R.color.eip_invoice_sort_pressed))
            ivInvioceDateIcon.setImageResource(R.drawable.eip_ic_invocie_sort_by_invoice_date_pressed)
        }

        //记录日期
        contentView.findViewById<View>(R.id.ll_record_date_sort).setOnClickListener(object : LoginRequiredClickListener() {
            // Hands ModeHolder(0) to InvoiceManageFragment3.onSortEvent on the default EventBus, then closes. This popup
            // never re-colours its items, so a new instance with the new sortMode is needed to
            // show the change.
            override fun onValidClick(clickedView: View) {
                EventBus.getDefault().post(ModeHolder(0))
                popWindow!!.dismiss()
            }
        })

        //发票日期
        contentView.findViewById<View>(R.id.ll_invoice_date_sort).setOnClickListener(object : LoginRequiredClickListener() {
            // Posts ModeHolder(1) for invoice date sorting and closes the menu, the same way as
            // the record date handler.
            override fun onValidClick(clickedView: View) {
                EventBus.getDefault().post(ModeHolder(1))
                popWindow!!.dismiss()
            }
        })

        // Built last because it needs the fully wired contentView.
        popWindow = CustomPopWindow.Builder(view.context)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setDimBackground(true)
            .setAlpha(0.7f)
            .setAnimationStyle(R.style.PopWindowStyle)
            .create()
    }

    fun showAtDefault() {
        // For example, if the width is 1080 and dp2px returns 534 for 178dp, then x is 546 and the
        // menu's left edge starts 546px right of the anchor.
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 178f), 0)
    }

    fun showAtOffset(isLibrary: Boolean) {
        if(isLibrary) {
            // Library mode pushes the menu 95px further down. Otherwise the call matches
            // showAtDefault.
            popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 178f), 95)
        } else {
            popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 178f), 0)
        }
    }

    /**
     * Placed after all property declarations because Kotlin runs initializers in source order. If
     * this block came earlier, the `= 0` and `= null` initializers would run afterwards and reset
     * width and popWindow, and mContext would still be unset.
     */
    init {
        initView(view, sortMode)
    }
}
