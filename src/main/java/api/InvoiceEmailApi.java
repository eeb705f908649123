/*
 * Declares the InvoiceEmail endpoints for listing email providers, reading an email summary,
 * creating, updating and deleting email accounts, marking emails read, deleting emails and
 * re-parsing invoices from emails. getService creates the Retrofit implementation through
 * ApiClientManager on its first call and reuses it afterwards. Each method posts one request
 * object and returns an RxJava Observable, and nothing is sent until that Observable is
 * subscribed.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.invoiceemail.CreateEmailAccountRequest;
import ltd.deepblue.eip.http.request.invoiceemail.DeleteEmailAccountRequest;
import ltd.deepblue.eip.http.request.invoiceemail.DeleteEmailsRequest;
import ltd.deepblue.eip.http.request.invoiceemail.GetEmailProvidersRequest;
import ltd.deepblue.eip.http.request.invoiceemail.MarkEmailReadRequest;
import ltd.deepblue.eip.http.request.invoiceemail.UpdateEmailAccountRequest;
import ltd.deepblue.eip.http.requestmodel.GetEmailSummaryRequest;
import ltd.deepblue.eip.http.requestmodel.GetEmailSummaryResponse;
import ltd.deepblue.eip.http.requestmodel.ReParseEmailInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.ReParseEmailInvoicesResponse;
import ltd.deepblue.eip.http.response.invoiceemail.CreateEmailAccountResponse;
import ltd.deepblue.eip.http.response.invoiceemail.DeleteEmailAccountResponse;
import ltd.deepblue.eip.http.response.invoiceemail.DeleteEmailsResponse;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse;
import ltd.deepblue.eip.http.response.invoiceemail.MarkEmailReadResponse;
import ltd.deepblue.eip.http.response.invoiceemail.UpdateEmailAccountResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class InvoiceEmailApi {
    /**
     * Public and null at start; assigning it before getService runs makes getService return the
     * assigned value instead of building one.
     */
    public static InvoiceEmailService service = null;

    public static InvoiceEmailService getService() {
        if (service == null)
            service = ApiClientManager.createService(InvoiceEmailService.class);
        return service;
    }

    public interface InvoiceEmailService {
        /**
         * Resolved into paths such as InvoiceEmail/GetEmailProviders; it can be used in the
         * annotations only because interface fields are implicitly static final constants.
         */
        String moduleName = "InvoiceEmail";

        @POST(moduleName + "/GetEmailProviders")
        io.reactivex.Observable<GetEmailProvidersResponse> getEmailProviders(
            @Body GetEmailProvidersRequest fm
        );

        /**
         * GetEmailSummary and ReParseEmailInvoices take types from the requestmodel package, while
         * the other methods here use the invoiceemail request and response packages.
         */
        @POST(moduleName + "/GetEmailSummary")
        io.reactivex.Observable<GetEmailSummaryResponse> getEmailSummary(
            @Body GetEmailSummaryRequest fm
        );

        @POST(moduleName + "/DeleteEmailAccount")
        io.reactivex.Observable<DeleteEmailAccountResponse> deleteEmailAccount(
            @Body DeleteEmailAccountRequest fm
        );

        @POST(moduleName + "/CreateEmailAccount")
        io.reactivex.Observable<CreateEmailAccountResponse> createEmailAccount(
            @Body CreateEmailAccountRequest fm
        );

        @POST(moduleName + "/UpdateEmailAccount")
        io.reactivex.Observable<UpdateEmailAccountResponse> updateEmailAccount(
            @Body UpdateEmailAccountRequest fm
        );

        @POST(moduleName + "/MarkEmailRead")
        io.reactivex.Observable<MarkEmailReadResponse> markEmailRead(
            @Body MarkEmailReadRequest fm
        );

        @POST(moduleName + "/DeleteEmails")
        io.reactivex.Observable<DeleteEmailsResponse> deleteEmails(
            @Body DeleteEmailsRequest fm
        );

        /**
         * Each subscription to this Observable posts again, so subscribing a second time repeats
         * the re-parse request on the server.
         */
        @POST(moduleName + "/ReParseEmailInvoices")
        io.reactivex.Observable<ReParseEmailInvoicesResponse> reParseEmailInvoices(
            @Body ReParseEmailInvoicesRequest fm
        );
    }
}
