/*
 * Exposes the user-card lookup as a Retrofit service that is created lazily and then cached.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.GetUserCardRequest;
import ltd.deepblue.eip.http.requestmodel.GetUserCardResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CardApi {
    public static CardService service;

    public interface CardService {
        /**
         * The leading slash makes Retrofit resolve this path against the host only, dropping any
         * path part of the base URL, unlike the relative paths used elsewhere.
         */
        @POST("/api/Card/GetUserCard")
        Observable<GetUserCardResponse> getUserCard(@Body GetUserCardRequest req);
    }

    public static CardService getService() {
        if (service == null) {
            service = ApiClientManager.createService(CardApi.CardService.class);
        }
        return service;
    }
}
