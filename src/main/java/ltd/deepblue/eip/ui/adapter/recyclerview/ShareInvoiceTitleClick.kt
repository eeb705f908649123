/*
 * Opens the invoice share board for the request's Id on click, gated on the feature code
 * "sharePSBFeature".
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import android.app.Activity
import android.view.View
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager
import ltd.deepblue.eip.http.request.invoicetitle.GetInvoiceTitleShareInfoRequest
import ltd.deepblue.eip.utils.LoginRequiredClickListener
import ltd.deepblue.eip.utils.ShareHelper

/**
 * 分享发票抬头详细单击事件处理类
 */
class ShareInvoiceTitleClick
    (
    private val request: GetInvoiceTitleShareInfoRequest
) : LoginRequiredClickListener() {

    // When the feature lookup returns null the click does nothing; the view's context must be an
    // Activity for the cast.
    override fun onValidClick(view: View) {
        //判断是否开启分享功能
        UIActionConfigManager.findFeatureByCode("sharePSBFeature")?.let {
            //分享抬头
            ShareHelper.showInvoiceShareBoard(view.context as Activity, request.Id)
        }
    }
}
