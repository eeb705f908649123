/*
 * Wraps three enterprise endpoints: bound enterprises for a user, enterprise update and enterprise
 * statistics. The Retrofit service is built on the first getService call and stored in a public
 * static field for reuse, and each method posts its body when its Observable is subscribed.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.enterprise.GetEnterpriseStatisticsRequest;
import ltd.deepblue.eip.http.request.enterprise.GetUserBindEnterprisesRequest;
import ltd.deepblue.eip.http.response.enterprise.GetEnterpriseStatisticsResponse;
import ltd.deepblue.eip.http.response.enterprise.GetUserBindEnterprisesResponse;
import ltd.deepblue.eip.http.response.enterprise.UpdateEnterpriseResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class EnterpriseApi {
    public static EnterpriseService service;

    public static EnterpriseService getService() {
        if (service == null) {
            service = ApiClientManager.createService(EnterpriseService.class);
        }
        return service;
    }

    public interface EnterpriseService {
        String basePath = "Enterprise";

        @POST("Enterprise/GetUserBindEnterprises")
        Observable<GetUserBindEnterprisesResponse> getUserBindEnterprises(@Body GetUserBindEnterprisesRequest request);

        /**
         * The update body is a raw RequestBody that is sent as given, while the two read calls
         * take typed request models.
         */
        @POST("Enterprise/UpdateEnterprise")
        Observable<UpdateEnterpriseResponse> updateEnterprise(@Body RequestBody request);

        @POST("Enterprise/GetEnterpriseStatistics")
        Observable<GetEnterpriseStatisticsResponse> getEnterpriseStatistics(@Body GetEnterpriseStatisticsRequest request);
    }
}
