/*
 * Declares invoice, invoice title, charge type and merchant endpoints on one Retrofit interface,
 * with a static holder that creates the service on the first getApi call and reuses it afterwards.
 * Each method posts its argument as the request body and emits the decoded response through an
 * Observable.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.MerchantFormModel;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest;
import ltd.deepblue.eip.http.request.FindInvoicesFm;
import ltd.deepblue.eip.http.request.GetInvoiceDetailRequest;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.request.GetMerchantRequest;
import ltd.deepblue.eip.http.request.GetThirdPartyInvoicesRequest;
import ltd.deepblue.eip.http.request.InvoiceTitleRequest;
import ltd.deepblue.eip.http.request.SaveInvoicesResult;
import ltd.deepblue.eip.http.request.invoice.DeleteInvoicesRequest;
import ltd.deepblue.eip.http.response.GetInvoiceDetailResult;
import ltd.deepblue.eip.http.response.GetInvoiceTitlesResult;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.eip.http.response.SaveInvoiceResult;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResult;
import ltd.deepblue.eip.http.response.invoice.InvoiceResult;
import ltd.deepblue.eip.http.response.invoicetitle.SaveInvoiceTitleResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class InvoiceApi {
    /**
     * Shared by every caller and null until getApi runs, so code that reads it directly instead of
     * calling getApi can see null.
     */
    public static InvoiceService api;

    public static InvoiceService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(InvoiceService.class);
        }
        return api;
    }

    /**
     * Paths are written out in full rather than through a servicePath constant because they span
     * three prefixes: BasicData, Ticket and ScanMakeInvoice.
     */
    public interface InvoiceService {
        @POST("BasicData/GetChargeTypeTree")
        io.reactivex.Observable<NewInvoiceTypesModel> getChargeTypeTree(@Body InvoiceTitleRequest fm);

        /**
         * Posts a SaveInvoicesResult object as the body and gets back the same GetInvoicesResult
         * type that getInvoices returns.
         */
        @POST("Ticket/SaveInvoices")
        io.reactivex.Observable<GetInvoicesResult> saveInvoices(@Body SaveInvoicesResult fm);

        @POST("Ticket/GetInvoices")
        io.reactivex.Observable<GetInvoicesResult> getInvoices(@Body FindInvoicesFm fm);

        @POST("Ticket/DeleteInvoices")
        io.reactivex.Observable<ApiResponseBase> deleteInvoices(@Body DeleteInvoicesRequest fm);

        @POST("Ticket/GetInvoiceDetail")
        io.reactivex.Observable<GetInvoiceDetailResult> getInvoiceDetail(@Body GetInvoiceDetailRequest fm);

        /**
         * Singular counterpart of saveInvoices: it takes one InvoiceItemModel and maps to
         * Ticket/SaveInvoice, which is a separate route.
         */
        @POST("Ticket/SaveInvoice")
        io.reactivex.Observable<SaveInvoiceResult> saveInvoice(@Body InvoiceItemModel fm);

        @POST("Ticket/SaveInvoiceTitle")
        io.reactivex.Observable<SaveInvoiceTitleResponse> saveInvoiceTitle(@Body InvoiceTitleModel request);

        @POST("Ticket/GetInvoiceTitles")
        io.reactivex.Observable<GetInvoiceTitlesResult> getInvoiceTitles(@Body GetInvoiceTitlesRequest request);

        @POST("Ticket/DeleteInvoiceTitle")
        io.reactivex.Observable<ApiResponseBase> deleteInvoiceTitle(@Body DeleteInvoiceTitleRequest fm);

        @POST("Ticket/GetThirdPartyInvoices")
        io.reactivex.Observable<GetInvoicesResponse> getThirdPartyInvoices(@Body GetThirdPartyInvoicesRequest fm);

        /**
         * The okhttp3.RequestBody is passed through unconverted, so the caller supplies the
         * encoded form and its content type.
         */
        @POST("Ticket/SaveInvoiceByForm")
        io.reactivex.Observable<InvoiceResult> saveInvoiceByForm(@Body okhttp3.RequestBody formBody);

        /**
         * The only call outside the BasicData and Ticket prefixes; it routes to
         * ScanMakeInvoice/GetMerchantInfo.
         */
        @POST("ScanMakeInvoice/GetMerchantInfo")
        io.reactivex.Observable<MerchantFormModel> getMerchantInfo(@Body GetMerchantRequest fm);
    }
}
