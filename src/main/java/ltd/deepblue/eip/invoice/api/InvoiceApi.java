/*
 * Declares the finance-invoice endpoints (submitting agency invoices, previewing an invoice print,
 * updating an invoice) as a Retrofit interface and exposes a single lazily created implementation.
 * Callers go through getService, which builds the implementation with ServiceFactory once and
 * returns the cached instance on later calls.
 */
package ltd.deepblue.eip.invoice.api;

import ltd.deepblue.eip.invoice.ServiceFactory;
import ltd.deepblue.eip.http.request.invoice.PreviewInvoicePrintRequest;
import ltd.deepblue.eip.http.request.invoice.SubmitAgencyInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoiceRequest;
import ltd.deepblue.eip.http.response.invoice.PreviewInvoicePrintResponse;
import ltd.deepblue.eip.http.response.invoice.SubmitAgencyInvoicesResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;

import ltd.deepblue.eip.invoice.api.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 发票相关接口
 */
public class InvoiceApi {

    public interface InvoiceService {
        /**
         * Every endpoint path below is prefixed with this, so each request posts to
         * FinanceInvoice/<Action> under the Retrofit base URL.
         */
        String BASE_PATH = "FinanceInvoice";

        @POST(BASE_PATH + "/SubmitAgencyInvoices")
        ApiCall<SubmitAgencyInvoicesResponse> submitAgencyInvoices(@Body SubmitAgencyInvoicesRequest request);

        @POST(BASE_PATH + "/PreviewInvoicePrint")
        ApiCall<PreviewInvoicePrintResponse> previewInvoicePrint(@Body PreviewInvoicePrintRequest request);

        @POST(BASE_PATH + "/UpdateInvoice")
        ApiCall<UpdateInvoiceResponse> updateInvoice(@Body UpdateInvoiceRequest request);
    }

    /**
     * The field is public and static, so it can be replaced directly; getService only builds a new
     * one while it is still null.
     */
    public static InvoiceService service;

    public static InvoiceService getService() {
        if (service == null) {
            service = ServiceFactory.createService(InvoiceService.class);
        }
        return service;
    }
}
