/*
 * Fetches the user's person and enterprise invoice titles and shows a QMUI message dialog for the
 * one marked default, or a prompt to add one when there is no default. showDialog and the public
 * show overload both reduce a list to its first IsDefault title. They pass that title, or null, to
 * the private show, which builds the dialog. showEmpty goes straight there with null.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import api.InvoiceTitleApi
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse
import ltd.deepblue.eip.utils.RxSchedulers

/**
 * Shows the user's default invoice title (name and tax code), or offers to add one when there is
 * none.
 */
class InvoiceTitleDialog(private val activity: Activity) {

    fun showDialog() {
        InvoiceTitleApi.getService().getInvoiceTitles(GetInvoiceTitlesRequest.Builder().LoadPerson(true).LoadEnterprise(true).build())
            .compose(RxSchedulers.applySchedulers<GetInvoiceTitlesResponse>())
            .subscribe(object : ResponseCallback<GetInvoiceTitlesResponse>() {
                override fun onSuccess(response: GetInvoiceTitlesResponse) {
                    val titles = ArrayList<InvoiceTitleModel>()
                    // Enterprise titles are added before person titles, so if both lists hold a
                    // default the enterprise one wins. A null list is skipped. Only onSuccess is
                    // handled, so a failed request shows nothing.
                    response.EnterpriseTitles?.let { titles.addAll(it) }
                    response.PersonTitles?.let { titles.addAll(it) }
                    show(titles.firstOrNull { it.IsDefault })
                }
            })
    }

    /** Shows the default one of titles, as showDialog does with the server's list. */
    fun show(titles: List<InvoiceTitleModel>) = show(titles.firstOrNull { it.IsDefault })

    /** Offers to add a title, as for a user who has none. */
    fun showEmpty() = show(null)

    private fun show(title: InvoiceTitleModel?) {
        // The reply comes some time after the request, by when the screen may be closing; no
        // dialog is built then.
        if (activity.isFinishing) return
        if (title == null) {
            QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("默认抬头")
                .setMessage("还没有默认发票抬头")
                .addAction("取消") { dialog, _ -> dialog.dismiss() }
                .addAction("去添加") { dialog, _ ->
                    dialog.dismiss()
                    ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit").navigation(activity)
                }
                .show()
            return
        }
        val message = StringBuilder("名称：").append(title.Name)
        // The tax code line is added only when there is one: a title with an empty TaxpayerCode
        // shows just its name.
        if (!title.TaxpayerCode.isNullOrEmpty()) message.append("\n税号：").append(title.TaxpayerCode)
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("默认抬头")
            .setMessage(message)
            .addAction("确定") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
