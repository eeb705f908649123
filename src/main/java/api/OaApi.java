/*
 * Provides two OA calls, a user-enterprise query and a sheet submission, on a Retrofit service
 * that getService creates lazily and caches.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.QueryUserEnterpriseRequest;
import ltd.deepblue.eip.http.request.SubmitSheetRequest;
import ltd.deepblue.eip.http.response.SubmitSheetResult;
import ltd.deepblue.eip.http.response.UserEnterpriseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class OaApi {
    public static OaService service;

    public static OaService getService() {
        if (service == null) {
            service = ApiClientManager.createService(OaService.class);
        }
        return service;
    }

    /**
     * This interface has no basePath constant; the "Oa/" prefix exists only in the annotation
     * paths.
     */
    public interface OaService {
        @POST("Oa/QueryUserEnterprise")
        Observable<UserEnterpriseResult> queryUserEnterprise(@Body QueryUserEnterpriseRequest request);

        @POST("Oa/SubmitSheet")
        Observable<SubmitSheetResult> submitSheet(@Body SubmitSheetRequest request);
    }
}
