/*
 * Declares the FinanceInvoice endpoints for updating an invoice, submitting agency invoices and
 * previewing an invoice print. getService creates the Retrofit implementation through
 * ApiClientManager once and returns the cached instance afterwards. Each method posts its request
 * object and returns an RxJava Observable that sends the call when it is subscribed.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.invoice.PreviewInvoicePrintRequest;
import ltd.deepblue.eip.http.request.invoice.SubmitAgencyInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoiceRequest;
import ltd.deepblue.eip.http.response.invoice.PreviewInvoicePrintResponse;
import ltd.deepblue.eip.http.response.invoice.SubmitAgencyInvoicesResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FinanceInvoiceApi {
    public static FinanceInvoiceService service = null;

    public static FinanceInvoiceService getService() {
        if (service == null)
            service = ApiClientManager.createService(FinanceInvoiceService.class);
        return service;
    }

    public interface FinanceInvoiceService {
        /**
         * As an interface field this is a compile-time constant, so it can be used in the
         * annotation paths, which resolve to FinanceInvoice/<action>.
         */
        String moduleName = "FinanceInvoice";

        @POST(moduleName + "/UpdateInvoice")
        io.reactivex.Observable<UpdateInvoiceResponse> updateInvoice(
            @Body UpdateInvoiceRequest fm
        );

        @POST(moduleName + "/SubmitAgencyInvoices")
        io.reactivex.Observable<SubmitAgencyInvoicesResponse> submitAgencyInvoices(
            @Body SubmitAgencyInvoicesRequest fm
        );

        @POST(moduleName + "/PreviewInvoicePrint")
        io.reactivex.Observable<PreviewInvoicePrintResponse> previewInvoicePrint(
            @Body PreviewInvoicePrintRequest fm
        );

    }
}
