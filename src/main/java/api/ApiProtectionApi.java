/*
 * Wraps the strategy-setting and protection-token endpoints in a Retrofit interface. getService
 * creates its single implementation on the first call and keeps it in a public static field. Each
 * call sends its request model as the body when the Observable is subscribed.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.apiprotection.GetProtectionTokenRequest;
import ltd.deepblue.eip.http.request.apiprotection.GetStrategySettingRequest;
import ltd.deepblue.eip.http.response.apiprotection.GetProtectionTokenResponse;
import ltd.deepblue.eip.http.response.apiprotection.GetStrategySettingResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ApiProtectionApi {
    public static ApiProtectionService service;

    public static ApiProtectionService getService() {
        if (service == null) {
            service = ApiClientManager.createService(ApiProtectionService.class);
        }
        return service;
    }

    public interface ApiProtectionService {
        String basePath = "ApiProtection";

        /**
         * Both calls take their own request model and return a dedicated response type. Nothing
         * here links them, so any order they must run in is left to the callers.
         */
        @POST("ApiProtection/GetStrategySetting")
        Observable<GetStrategySettingResponse> getStrategySetting(@Body GetStrategySettingRequest req);

        @POST("ApiProtection/GetProtectionToken")
        Observable<GetProtectionTokenResponse> getProtectionToken(@Body GetProtectionTokenRequest req);
    }
}
