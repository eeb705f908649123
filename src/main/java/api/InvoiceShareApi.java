/*
 * Declares the InvoiceShare endpoints for listing shares, reading one share, and creating,
 * confirming, cancelling and receiving a share. getService builds the Retrofit implementation once
 * through ApiClientManager and caches it in a static field. Each method then posts its request
 * object and returns an RxJava Observable of the response.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.invoiceshare.CancelInvoiceShareRequest;
import ltd.deepblue.eip.http.request.invoiceshare.ConfirmInvoiceShareRequest;
import ltd.deepblue.eip.http.request.invoiceshare.CreateInvoiceShareRequest;
import ltd.deepblue.eip.http.request.invoiceshare.GetInvoiceShareRequest;
import ltd.deepblue.eip.http.request.invoiceshare.GetInvoiceSharesRequest;
import ltd.deepblue.eip.http.request.invoiceshare.ReceiveShareRequest;
import ltd.deepblue.eip.http.response.invoiceshare.CancelInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.ConfirmInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.CreateInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.GetInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.GetInvoiceSharesResponse;
import ltd.deepblue.eip.http.response.invoiceshare.ReceiveShareResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class InvoiceShareApi {
    public static InvoiceShareService service = null;

    public static InvoiceShareService getService() {
        if (service == null)
            service = ApiClientManager.createService(InvoiceShareService.class);
        return service;
    }

    public interface InvoiceShareService {
        /**
         * A compile-time constant joined into every path below, for example
         * InvoiceShare/GetInvoiceShares.
         */
        String moduleName = "InvoiceShare";

        /**
         * GetInvoiceShares and GetInvoiceShare differ by one letter in both the path and the
         * method name, and they decode into different response types.
         */
        @POST(moduleName + "/GetInvoiceShares")
        io.reactivex.Observable<GetInvoiceSharesResponse> getInvoiceShares(
            @Body GetInvoiceSharesRequest fm
        );

        @POST(moduleName + "/GetInvoiceShare")
        io.reactivex.Observable<GetInvoiceShareResponse> getInvoiceShare(
            @Body GetInvoiceShareRequest fm
        );

        @POST(moduleName + "/CreateInvoiceShare")
        io.reactivex.Observable<CreateInvoiceShareResponse> createInvoiceShare(
            @Body CreateInvoiceShareRequest fm
        );

        @POST(moduleName + "/ConfirmInvoiceShare")
        io.reactivex.Observable<ConfirmInvoiceShareResponse> confirmInvoiceShare(
            @Body ConfirmInvoiceShareRequest fm
        );

        /**
         * The server path is CancelShare, not CancelInvoiceShare, so renaming this method leaves
         * the request unchanged, while editing the path string changes which endpoint is called.
         */
        @POST(moduleName + "/CancelShare")
        io.reactivex.Observable<CancelInvoiceShareResponse> cancelInvoiceShare(
            @Body CancelInvoiceShareRequest fm
        );

        /**
         * As with the other calls here, this runs only once the Observable is subscribed, and each
         * further subscription sends it again.
         */
        @POST(moduleName + "/ReceiveShare")
        io.reactivex.Observable<ReceiveShareResponse> receiveShare(
            @Body ReceiveShareRequest fm
        );
    }
}
