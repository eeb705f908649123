/*
 * Handles the invoices-by-id response for EipEmailDetailsActivity in one of two modes, chosen when
 * the callback is built. With openDetails true, it caches the list and opens
 * InvoiceDetailsActivity. Otherwise, it switches the details screen to its loaded state: it shows
 * the count and total and hides the delete, archive and invalid controls. The details button then
 * reloads with openDetails true, so that second pass through this class opens the details screen.
 */
package ltd.deepblue.eip.ui.activity

import android.view.View
import ltd.deepblue.eip.R
import ltd.deepblue.eip.http.callback.ApiObserver
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel
import ltd.deepblue.eip.http.response.invoice.GetInvoicesByIdResponse
import ltd.deepblue.eip.utils.AmountFormatter
import ltd.deepblue.eip.utils.user.UserSession

class InvoicesLoadCallback(private val openDetails: Boolean, private val activity: EipEmailDetailsActivity) : ApiObserver<GetInvoicesByIdResponse>(activity) {
    override fun onSuccess(response: GetInvoicesByIdResponse?) {
        response?.let {
            // A null response or null Data changes nothing on screen.
            if (response.Data == null) return;
            if (openDetails){
                // 进入详情界面
                UserSession.getInstance().putInvoiceItems("temp", it.Data as ArrayList<InvoiceItemModel>) // 使用临时缓存保存发票列表
                // "temp" must match the key used just above; index 0 opens the first invoice.
                InvoiceDetailsActivity.startDetails(activity.getContext(), "temp", 0, InvoiceDetailsActivity.SOURCE_DELETED)
            }else{
                //更新详情
                activity.detailsBinding.btnInvoiceDetails.setBackgroundColor(activity.resources.getColor(R.color.eip_bg_color1));  // 发票详情按钮背景
                activity.detailsBinding.usageInstructions.visibility = View.VISIBLE;
                activity.detailsBinding.importantTipLabel.visibility = View.VISIBLE;
                activity.detailsBinding.invalidInvoiceDesc.visibility = View.GONE;
                activity.detailsBinding.btnDeleteDirectly.visibility = View.GONE;
                activity.detailsBinding.btnArchiveDirectly.visibility = View.GONE;
                activity.detailsBinding.tvInvoiceCount.visibility = View.VISIBLE; // 发票张数
                activity.detailsBinding.layoutInvoiceSummary.visibility = View.VISIBLE;
                activity.detailsBinding.tvTotalAmount.visibility = View.VISIBLE; // 金额合计
                activity.detailsBinding.btnInvalidInvoice.visibility = View.GONE;
                // For example, three invoices give "发票张数: 3"; an empty list shows 0.
                activity.detailsBinding.tvInvoiceCount.text = String.format("发票张数: %s",it.Data.size); // 发票张数
                activity.detailsBinding.tvTotalAmount.text = String.format("金额合计: %s",AmountFormatter.format(activity.calculateTotalAmount(it.Data).toPlainString())); // 金额合计
                // Each load replaces the listener, and a click fetches the same ids again through
                // a callback built with openDetails true.
                activity.detailsBinding.btnInvoiceDetails.setOnClickListener(View.OnClickListener {
                    activity.loadInvoices(activity.getInvoiceIds(),true);
                }); // 发票详情按钮
            }

        }
    }
}
