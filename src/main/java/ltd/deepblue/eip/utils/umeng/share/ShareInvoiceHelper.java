/*
 * Confirms an invoice share by sending its id through InvoiceShareApi, using the app's
 * RxSchedulers transform for threading. onShareCreated does nothing with the response it receives.
 */
package ltd.deepblue.eip.utils.umeng.share;

import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.invoiceshare.ConfirmInvoiceShareRequest;
import ltd.deepblue.eip.http.response.invoiceshare.ConfirmInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.CreateInvoiceShareResponse;
import ltd.deepblue.eip.utils.RxSchedulers;

import api.InvoiceShareApi;

public class ShareInvoiceHelper {
    public static void onShareCreated(CreateInvoiceShareResponse create) {
    }

    public static void confirmShare(String shareId) {
        // The request carries only the share id; the caller must supply the id of an existing
        // share.
        ConfirmInvoiceShareRequest confirmRequest = new ConfirmInvoiceShareRequest();
        confirmRequest.ShareId = shareId;
        InvoiceShareApi.getService()
                .confirmInvoiceShare(confirmRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<ConfirmInvoiceShareResponse>() {
                    // A successful confirmation triggers no further action here.
                    @Override
                    public void onSuccess(ConfirmInvoiceShareResponse t) {

                    }
                });
    }
}
