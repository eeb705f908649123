/*
 * Declares the InvoiceTitle endpoints for creating, listing, reading, searching, updating and
 * sharing invoice titles, setting the default title and editing a title's remark. getService
 * creates the Retrofit implementation through ApiClientManager on its first call and keeps it in a
 * static field for reuse. Every method posts a body and returns an RxJava Observable; the two
 * search methods also send a Protection header that the caller supplies.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.request.invoicetitle.GetInvoiceTitleDetailRequest;
import ltd.deepblue.eip.http.request.invoicetitle.GetInvoiceTitleShareInfoRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitleDetailRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitlesRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SetDefaultInvoiceTitleRequest;
import ltd.deepblue.eip.http.request.invoicetitle.UpdateInvoiceTitleRemarkRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoicetitle.CreateInvoiceTitleResponse;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitleDetailResponse;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitleShareInfoResponse;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitleDetailResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitlesResponse;
import ltd.deepblue.eip.http.response.invoicetitle.UpdateInvoiceTitleRemarkResponse;
import ltd.deepblue.eip.http.response.invoicetitle.UpdateInvoiceTitleResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class InvoiceTitleApi {
    public static InvoiceTitleService service = null;

    public static InvoiceTitleService getService() {
        if (service == null)
            service = ApiClientManager.createService(InvoiceTitleService.class);
        return service;
    }

    public interface InvoiceTitleService {
        String moduleName = "InvoiceTitle";

        /**
         * Create and update both post an InvoiceTitleModel rather than a request wrapper, so one
         * object shape serves both; they differ only in path and response type.
         */
        @POST(moduleName + "/CreateInvoiceTitle")
        io.reactivex.Observable<CreateInvoiceTitleResponse> createInvoiceTitle(
            @Body InvoiceTitleModel fm
        );

        /**
         * GetInvoiceTitlesRequest comes from the general request package, while the other request
         * types here come from the invoicetitle package.
         */
        @POST(moduleName + "/GetInvoiceTitles")
        io.reactivex.Observable<GetInvoiceTitlesResponse> getInvoiceTitles(
            @Body GetInvoiceTitlesRequest fm
        );

        @POST(moduleName + "/GetInvoiceTitleDetail")
        io.reactivex.Observable<GetInvoiceTitleDetailResponse> getInvoiceTitleDetail(
            @Body GetInvoiceTitleDetailRequest fm
        );

        /**
         * Setting the default decodes only into ApiResponseBase, unlike the other calls here,
         * which have their own response types.
         */
        @POST(moduleName + "/SetDefaultInvoiceTitle")
        io.reactivex.Observable<ApiResponseBase> setDefaultInvoiceTitle(
            @Body SetDefaultInvoiceTitleRequest fm
        );

        /**
         * The protection argument becomes the Protection header; Retrofit omits a header whose
         * value is null, so passing null sends the search without it.
         */
        @POST(moduleName + "/SearchInvoiceTitles")
        io.reactivex.Observable<SearchInvoiceTitlesResponse> searchInvoiceTitles(
            @Body SearchInvoiceTitlesRequest fm, @Header("Protection") String protection
        );

        /**
         * Takes the same Protection header argument as searchInvoiceTitles, with the same handling
         * of null.
         */
        @POST(moduleName + "/SearchInvoiceTitleDetail")
        io.reactivex.Observable<SearchInvoiceTitleDetailResponse> searchInvoiceTitleDetail(
            @Body SearchInvoiceTitleDetailRequest fm, @Header("Protection") String protection
        );

        @POST(moduleName + "/GetInvoiceTitleShareInfo")
        io.reactivex.Observable<GetInvoiceTitleShareInfoResponse> getInvoiceTitleShareInfo(
            @Body GetInvoiceTitleShareInfoRequest fm
        );

        @POST(moduleName + "/UpdateInvoiceTitle")
        io.reactivex.Observable<UpdateInvoiceTitleResponse> updateInvoiceTitle(
            @Body InvoiceTitleModel fm
        );

        @POST(moduleName + "/UpdateInvoiceTitleRemark")
        io.reactivex.Observable<UpdateInvoiceTitleRemarkResponse> updateInvoiceTitleRemark(
            @Body UpdateInvoiceTitleRemarkRequest fm
        );
    }
}
