/*
 * Shows a two-option print setting popup whose labels depend on type. Type 0 offers one or two
 * invoices per page, and any other value offers printing or not printing the itinerary; the
 * current choice is read from AppPreferences and highlighted. The init block runs initView, which
 * picks the large or standard layout by single, wires both options and builds the CustomPopWindow.
 * Tapping an option reports its label to the InfoSelectListener, recolours the pair and dismisses;
 * every dismissal is routed to the listener given to setDismissCallback. measureAndPosition
 * measures the content and shows it just above the anchor.
 */
package ltd.deepblue.eip.view.popupWindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import ltd.deepblue.eip.R
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences

class PrintPreviewPopup(
    view: View,
    type: Int,
    single: Boolean
) {
    internal var view: View = view
    internal var type: Int = type
    internal var single: Boolean = single
    private val mContext: Context = view.context
    /**
     * Kept as a field so measureAndPosition can measure it after construction.
     */
    private var popWindowContentView: View? = null
    private var popWindow: CustomPopWindow? = null
    private var width = 0
    private var height = 0
    /**
     * Optional. When it is null, a tap still recolours the items and dismisses, but nothing is
     * reported.
     */
    private var mCallBack: InfoSelectListener? = null
    private var mDismissCallback: PopupWindow.OnDismissListener? = null

    // WRAP_CONTENT (-2) is measured unspecified, any other value exactly
    private fun toMeasureSpec(value: Int): Int {
        return View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(value),
            if (value == -2) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
        )
    }

    private fun initView(view: View, type: Int) {

        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        width = wm.defaultDisplay.width
        height = wm.defaultDisplay.height

        // Both layouts must contain tv_content1 and tv_content2, otherwise the `!!` calls on them
        // below throw.
        popWindowContentView = if(single)
            View.inflate(view.context, R.layout.popwindow_print_preview_page_setting_large,null)
        else
            View.inflate(view.context, R.layout.popwindow_print_preview_page_setting,null)
        val tvContent1 = popWindowContentView?.findViewById<TextView>(R.id.tv_content1)
        val tvContent2 = popWindowContentView?.findViewById<TextView>(R.id.tv_content2)
        tvContent1!!.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(clickedView: View) {
                // Reports the visible label and true for the first item. Nothing here writes
                // AppPreferences, so saving the choice is left to the listener.
                mCallBack?.onInfoSelected(tvContent1.text.toString(), true)
                tvContent1.setTextColor(clickedView.context.resources.getColor(R.color.eip_text_color_13))
                tvContent2!!.setTextColor(clickedView.context.resources.getColor(R.color.eip_text_color_5))
                popWindow!!.dismiss()
            }
        })

        tvContent2!!.setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(clickedView: View) {
                mCallBack?.onInfoSelected(tvContent2.text.toString(), false)
                tvContent1.setTextColor(clickedView.context.resources.getColor(R.color.eip_text_color_5))
                tvContent2.setTextColor(clickedView.context.resources.getColor(R.color.eip_text_color_13))
                popWindow!!.dismiss()
            }
        })

        // Only type 0 gives the per-page labels; every other value gives the itinerary labels.
        if(type == 0) {
            tvContent1.text = view.context.resources.getString(R.string.eip_str_one_page_one_invoice)
            tvContent2.text = view.context.resources.getString(R.string.eip_str_one_page_two_invoice)

            //初始化选中的项
            if(AppPreferences.getInstance().isOneInvoicePerPage) {
                tvContent1.setTextColor(view.context.resources.getColor(R.color.eip_text_color_13))
                tvContent2.setTextColor(view.context.resources.getColor(R.color.eip_text_color_5))
            } else {
                tvContent1.setTextColor(view.context.resources.getColor(R.color.eip_text_color_5))
                tvContent2.setTextColor(view.context.resources.getColor(R.color.eip_text_color_13))
            }
        }
        else {
            tvContent1.text = view.context.resources.getString(R.string.eip_str_print_invoice_itinerary)
            tvContent2.text = view.context.resources.getString(R.string.eip_str_not_print_invoice_itinerary)

            if(AppPreferences.getInstance().isPrintItinerary) {
                tvContent1.setTextColor(view.context.resources.getColor(R.color.eip_text_color_13))
                tvContent2.setTextColor(view.context.resources.getColor(R.color.eip_text_color_5))
            } else {
                tvContent1.setTextColor(view.context.resources.getColor(R.color.eip_text_color_5))
                tvContent2.setTextColor(view.context.resources.getColor(R.color.eip_text_color_13))
            }
        }

        // The dismiss listener goes through notifyDismiss, so the callback can be set after
        // construction.
        popWindow = CustomPopWindow.Builder(view.context)
            .setView(popWindowContentView)
            .setFocusable(true)
            .setOnDismissListener { notifyDismiss() }
            .setOutsideTouchable(true)
            .setDimBackground(false)
            .setAlpha(0.9f)
            .setAnimationStyle(R.style.PrintPopWindowStyle)
            .create()
    }

    private fun notifyDismiss() {
        // setDismissCallback must be called before the popup can close, because this listener is
        // dereferenced with `!!` on every dismissal.
        mDismissCallback!!.onDismiss()
    }

    interface InfoSelectListener {
        /**
         * isFirstItem is true for tv_content1 and false for tv_content2.
         */
        fun onInfoSelected(info: String, isFirstItem: Boolean)
    }

    fun setCallBack(callBack: InfoSelectListener) {
        this.mCallBack = callBack
    }

    fun setDismissCallback(callBack: PopupWindow.OnDismissListener) {
        this.mDismissCallback = callBack
    }

    /**
     * With content 300x120 and an anchor 200x40, x = -50 and y = -160. The popup's bottom then
     * meets the anchor's top instead of dropping below it.
     */
    fun measureAndPosition() {
        // Measures the content with the popup's own width and height; measuredWidth and
        // measuredHeight are valid only after this call.
        popWindowContentView!!.measure(
            toMeasureSpec(popWindow!!.width),
            toMeasureSpec(popWindow!!.height)
        )
        // The horizontal offset centres the content on the anchor and is negative when the content is wider.
        val x = (view.width - popWindowContentView!!.measuredWidth) / 2
        // showAsDropDown places the popup at the anchor's bottom edge, so subtracting the anchor
        // height as well as the content height lifts it above the anchor.
        val y = -(popWindowContentView!!.measuredHeight + view.height)

        popWindow!!.showAsDropDown(view, x, y)
    }

    /**
     * Runs after every property initializer, so mContext is set and the null initializers cannot
     * overwrite what initView assigns.
     */
    init {
        initView(view, type)
    }
}
