/*
 * Builds a dropdown action menu for one invoice title, with entries to add, edit (or remark), set
 * as default and delete. The constructor inflates the menu layout, wires every entry and builds
 * the popup window last, so showPopWindow can be called right after construction. Every entry
 * first dismisses the popup. Add, edit and remark then navigate by route. Set-default and delete
 * instead send a request whose callback shows a success toast and wraps a RefreshEvent in a
 * MessageEvent, typed 0 for set-default and 1 for delete.
 */
package ltd.deepblue.eip.view.popupWindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest
import ltd.deepblue.eip.http.request.invoicetitle.SetDefaultInvoiceTitleRequest
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.utils.DensityUtils
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

import event.MessageEvent
import event.RefreshEvent

import api.InvoiceApi
import api.InvoiceTitleApi

class InvoiceTitleMenuPopup(
    internal var mInvoiceTitleModel: InvoiceTitleModel,
    internal var view: View
) {
    private val mContext: Context = view.context

    /**
     * Nullable only because it is assigned at the end of initPopWindow. The click handlers use !!
     * because their views live inside this popup, so they can fire only after it has been created.
     */
    private var popWindow: CustomPopWindow? = null
    /**
     * Screen width in pixels, read once at construction and used only to place the dropdown
     * horizontally.
     */
    private var width = 0

    init {
        initPopWindow(view)
    }

    private fun initPopWindow(view: View) {
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Captured once from the default display, so a later change in screen width is not
        // reflected in showPopWindow.
        width = wm.defaultDisplay.width
        val contentView = View.inflate(view.context, R.layout.popwindow_invoice_title_detail_menu, null)
        contentView.findViewById<View>(R.id.ll_add_title)
            .setOnClickListener(object : LoginRequiredClickListener() {
                override fun onValidClick(v: View) {
                    popWindow!!.dismiss()
                    ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                        .withBoolean("isFromDetailCreate", true).navigation()
                }
            })
        contentView.findViewById<View>(R.id.ll_edit).setOnClickListener(object : LoginRequiredClickListener() {
            override fun onValidClick(v: View) {
                popWindow!!.dismiss()
                ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                    .OooooO0("data", mInvoiceTitleModel).navigation()
            }
        })
        contentView.findViewById<View>(R.id.ll_default).setOnClickListener(object : LoginRequiredClickListener() {
            @SuppressLint("CheckResult")
            override fun onValidClick(v: View) {
                popWindow!!.dismiss()
                // The set-default request carries only the title's Id.
                val requestBody = SetDefaultInvoiceTitleRequest()
                requestBody.Id = mInvoiceTitleModel.Id
                InvoiceTitleApi.getService().setDefaultInvoiceTitle(requestBody).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(SetDefaultCallback(mContext))
            }
        })
        contentView.findViewById<View>(R.id.ll_del).setOnClickListener(object : LoginRequiredClickListener() {
            @SuppressLint("CheckResult")
            override fun onValidClick(v: View) {
                popWindow!!.dismiss()
                // Deletion is sent with DeleteType 0 and this one title's Id.
                val requestBody = DeleteInvoiceTitleRequest.Builder().DeleteType(0).Ids(
                    mInvoiceTitleModel.Id
                ).build()
                InvoiceApi.getApi().deleteInvoiceTitle(requestBody).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(DeleteCallback(mContext))
            }
        })
        // Enterprise titles cannot be deleted; the edit entry opens the remark page instead
        if (mInvoiceTitleModel.isEnterpriseInvoiceTitle) {
            // Hiding both the delete row and its separator keeps a stray divider from showing. The
            // edit row and its divider are then set visible explicitly, whatever the layout's
            // defaults are.
            contentView.findViewById<View>(R.id.ll_del).visibility = View.GONE
            contentView.findViewById<View>(R.id.viewDelete).visibility = View.GONE
            contentView.findViewById<View>(R.id.divider_line_edit).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.ll_edit).visibility = View.VISIBLE

            (contentView.findViewById<View>(R.id.mImEdit) as ImageView).setImageResource(R.drawable.ic_invoice_title_menu_remark)
            (contentView.findViewById<View>(R.id.mTvEdit) as TextView).text = "备注"
            // Replaces the LoginRequiredClickListener set earlier on ll_edit with a plain
            // listener. For enterprise titles this entry therefore opens the remark route with the
            // model, instead of AddOrEdit.
            contentView.findViewById<View>(R.id.ll_edit).setOnClickListener { v ->
                popWindow!!.dismiss()
                ARouter.getInstance().build("/App/InvoiceTitle/InvoiceTitleRemark")
                    .OooooO0("mInvoiceTitleModel", mInvoiceTitleModel).navigation()
            }
        }

        // Built only after all listeners and visibility changes are applied to contentView. It
        // uses a dimmed background at alpha 0.7 and the PopWindowStyle animation.
        popWindow = CustomPopWindow.Builder(view.context)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setDimBackground(true)
            .setAlpha(0.7f)
            .setAnimationStyle(R.style.PopWindowStyle)
            .create()
    }

    fun showPopWindow() {
        // The x offset pushes the menu toward the right edge. For example, on a 1080-pixel screen
        // where dp2px turns 166dp into 498 px, the popup is offset 582 px from the anchor.
        popWindow!!.showAsDropDown(view, width - DensityUtils.dp2px(view.context, 166f), 0)
    }

    /**
     * Static nested observer that needs only a Context, not the popup. On success, the
     * RefreshEvent it sends has type 0.
     */
    class SetDefaultCallback(context: Context) :
        ApiObserver<ApiResponseBase>(context) {
        override fun onSuccess(response: ApiResponseBase) {
            ToastUtils.getInstance().show(R.string.eip_success)
            val event = MessageEvent<Any?>()
            val bundle = RefreshEvent()
            bundle.type = 0
            event.value = bundle
            EventBus.getDefault().OooOOo0(event)
        }
    }

    /**
     * Same as SetDefaultCallback except that its RefreshEvent has type 1, which tells receivers
     * that a title was deleted rather than made default.
     */
    class DeleteCallback(context: Context) :
        ApiObserver<ApiResponseBase>(context) {
        override fun onSuccess(response: ApiResponseBase) {
            ToastUtils.getInstance().show(R.string.eip_success)
            val event = MessageEvent<Any?>()
            val bundle = RefreshEvent()
            bundle.type = 1
            event.value = bundle
            EventBus.getDefault().OooOOo0(event)
        }
    }
}
