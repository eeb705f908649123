/*
 * Exposes a single availability query for costs, on a Retrofit service that getService creates on
 * first use and caches.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.QueryCostAvailableRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CostApi {
    public static CostService service;

    public static CostService getService() {
        if (service == null) {
            service = ApiClientManager.createService(CostService.class);
        }
        return service;
    }

    public interface CostService {
        String basePath = "Cost";

        /**
         * This returns only ApiResponseBase, with no endpoint-specific response model.
         */
        @POST("Cost/QueryAvailable")
        Observable<ApiResponseBase> queryAvailable(@Body QueryCostAvailableRequest req);
    }
}
