/*
 * Builds a dropdown menu of actions for one invoice title. All wiring is done in the constructor,
 * so show() can be called straight away. Every handler dismisses the popup first. It then either
 * routes to the add, edit or remark screen, or calls the API and, on success, shows a toast and
 * posts an EventBus ActionEvent so other screens can react. The event uses action 0 after setting
 * the default and 1 after a delete. For enterprise titles the delete entry is hidden and the edit
 * entry is turned into a remark entry.
 */
package ltd.deepblue.eip.view.invoicetitle

import android.annotation.SuppressLint
import android.content.Context
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import ltd.deepblue.eip.R
import ltd.deepblue.eip.event.model.ActionEvent
import ltd.deepblue.eip.event.model.EventMessage
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest
import ltd.deepblue.eip.http.request.invoicetitle.SetDefaultInvoiceTitleRequest
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.network.api.InvoiceApi
import ltd.deepblue.eip.network.api.InvoiceTitleApi
import ltd.deepblue.eip.network.observer.ApiObserver
import ltd.deepblue.eip.util.BaseOnClickListener
import ltd.deepblue.eip.util.DensityUtils
import ltd.deepblue.eip.util.RxSchedulers
import ltd.deepblue.eip.util.ToastUtils
import org.greenrobot.eventbus.EventBus

class InvoiceTitleMenuPopup(var mInvoiceTitleModel: InvoiceTitleModel, var view: View) {
    /**
     * Holds the display width in pixels, read once at creation. show() uses it for the horizontal
     * offset.
     */
    private var width: Int = 0

    /**
     * This is assigned only at the end of createPopWindow. The handlers use !!, which relies on
     * them firing only after the popup has been built and shown.
     */
    private var popWindow: PopWindow? = null

    private val mContext: Context = view.context

    init {
        createPopWindow(view)
    }

    private fun createPopWindow(view: View) {
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        width = display.width
        // 设置PopupWindow的View
        val contentView = View.inflate(view.context, R.layout.popwindow_invoice_title_detail_menu, null)

        // The add route passes no model, only the isFromDetailCreate flag set to true.
        contentView.findViewById<View>(R.id.ll_add_title).setOnClickListener(object : BaseOnClickListener() {
            override fun onViewClick(view: View) {
                popWindow!!.dismiss()
                ARouter.getInstance()
                    .build("/App/InvoiceTitle/AddOrEdit")
                    .withBoolean("isFromDetailCreate", true).navigation()
            }
        })

        // Sends the current model under the key "data". For enterprise titles this listener is
        // replaced further down.
        contentView.findViewById<View>(R.id.ll_edit).setOnClickListener(object : BaseOnClickListener() {
            override fun onViewClick(view: View) {
                popWindow!!.dismiss()
                ARouter.getInstance()
                    .build("/App/InvoiceTitle/AddOrEdit")
                    .OooooO0("data", mInvoiceTitleModel)
                    .navigation()
            }
        })

        contentView.findViewById<View>(R.id.ll_default).setOnClickListener(object : BaseOnClickListener() {
            @SuppressLint("CheckResult")
            override fun onViewClick(view: View) {
                popWindow!!.dismiss()
                val request = SetDefaultInvoiceTitleRequest()
                // Only the Id of the title is sent in the request.
                request.Id = mInvoiceTitleModel.Id
                InvoiceTitleApi.getInstance().setDefaultInvoiceTitle(request).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(object : ApiObserver<ApiResponseBase>(mContext) {
                        override fun onSuccess(response: ApiResponseBase) {
                            ToastUtils.getInstance().show(R.string.eip_success)
                            val event = EventMessage<ActionEvent>()
                            event.mEvent = ActionEvent()
                            // Action 0 tells subscribers that the default title changed.
                            event.mEvent.action = 0
                            EventBus.getDefault().post(event)
                        }
                    })
            }
        })


        contentView.findViewById<View>(R.id.ll_del).setOnClickListener(object : BaseOnClickListener() {
            @SuppressLint("CheckResult")
            override fun onViewClick(view: View) {
                popWindow!!.dismiss()
                // Sends a delete request with DeleteType 0 and this title's single Id.
                val request = DeleteInvoiceTitleRequest.Builder()
                    .DeleteType(0)
                    .Ids(mInvoiceTitleModel.Id).build()
                InvoiceApi.getInstance().deleteInvoiceTitle(request).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(object : ApiObserver<ApiResponseBase>(mContext) {
                        override fun onSuccess(response: ApiResponseBase) {
                            ToastUtils.getInstance().show(R.string.eip_success)
                            val event = EventMessage<ActionEvent>()
                            event.mEvent = ActionEvent()
                            // Action 1 tells subscribers that a title was deleted.
                            event.mEvent.action = 1
                            EventBus.getDefault().post(event)
                        }
                    })
            }
        })


        // 如果企业抬头的 隐藏删除按钮，并显示备注
        if (mInvoiceTitleModel.isEnterpriseInvoiceTitle) {
            contentView.findViewById<View>(R.id.ll_del).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewDelete).visibility = View.GONE
            contentView.findViewById<View>(R.id.divider_line_edit).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.ll_edit).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.mImEdit)
                .setImageResource(R.drawable.ic_invoice_title_menu_remark)
            contentView.findViewById<TextView>(R.id.mTvEdit).text = "备注"
            // A view holds one click listener, so this replaces the edit listener set above.
            // Tapping now opens the remark screen with the model under the key
            // "mInvoiceTitleModel".
            contentView.findViewById<View>(R.id.ll_edit).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    popWindow!!.dismiss()
                    ARouter.getInstance()
                        .build("/App/InvoiceTitle/InvoiceTitleRemark")
                        .OooooO0("mInvoiceTitleModel", mInvoiceTitleModel)
                        .navigation()
                }
            })
        }

        // The popup is built after all visibility and listener changes, so it wraps the finished
        // content view. It is focusable and dismissable by touching outside, and it dims the
        // background to 0.7 alpha.
        popWindow = PopWindow.Builder(view.context)
            .contentView(contentView)
            .focusable(true)
            .outsideTouchable(true)
            .touchable(true)
            .backgroundAlpha(0.7f)
            .animationStyle(R.style.PopWindowStyle)
            .build()


    }

    /**
     * Anchors the popup below the view with an x offset of width minus 166dp. For example, on a
     * 1080 px wide display at 3x density, 166dp is 498 px, which gives an x offset of 582 px and a
     * y offset of 0.
     */
    fun show() {
        // 显示PopupWindow
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 166), 0)
    }
}
