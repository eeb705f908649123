/*
 * Exposes the Didi endpoints for the authorise URL, invoice history URL, invoicing URL and cancel
 * URL, through a Retrofit service that getService creates once and reuses.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetDidiAuthoriseUrlResponse;
import ltd.deepblue.eip.http.requestmodel.GetDidiCancelUrlResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class DidiApi {
    public static DidiService service;

    public static DidiService getService() {
        if (service == null) {
            service = ApiClientManager.createService(DidiService.class);
        }
        return service;
    }

    public interface DidiService {
        String basePath = "Didi";

        @POST("Didi/GetDidiAuthoriseUrl")
        Observable<GetDidiAuthoriseUrlResponse> getDidiAuthoriseUrl(@Body BaseRequest req);

        /**
         * This call and the next take a raw OkHttp RequestBody, which Retrofit sends unconverted,
         * so the caller sets the content and its media type. Their answers are typed as a plain
         * String rather than a response model.
         */
        @POST("Didi/GetInvoiceHistoryUrl")
        Observable<String> getInvoiceHistoryUrl(@Body RequestBody req);

        @POST("Didi/GetInvoicingUrl")
        Observable<String> getInvoicingUrl(@Body RequestBody req);

        @POST("Didi/GetDidiCancelUrl")
        Observable<GetDidiCancelUrlResponse> getDidiCancelUrl(@Body BaseRequest request);

    }
}
