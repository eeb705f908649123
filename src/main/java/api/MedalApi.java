/*
 * Declares the two Medal endpoints, GetUserMedal and GetUserMedals, each with its own request and
 * response type, behind a Retrofit implementation that getService creates once and caches in a
 * static field.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.GetUserMedalRequest;
import ltd.deepblue.eip.http.request.GetUserMedalsRequest;
import ltd.deepblue.eip.http.response.GetUserMedalResponse;
import ltd.deepblue.eip.http.response.GetUserMedalsResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class MedalApi {
    public static MedalService service = null;

    public static MedalService getService() {
        if (service == null)
            service = ApiClientManager.createService(MedalService.class);
        return service;
    }

    public interface MedalService {
        /**
         * A compile-time constant, so it can be joined into the paths Medal/GetUserMedal and
         * Medal/GetUserMedals.
         */
        String moduleName = "Medal";

        @POST(moduleName + "/GetUserMedal")
        io.reactivex.Observable<GetUserMedalResponse> getUserMedal(
            @Body GetUserMedalRequest fm
        );

        @POST(moduleName + "/GetUserMedals")
        io.reactivex.Observable<GetUserMedalsResponse> getUserMedals(
            @Body GetUserMedalsRequest fm
        );

    }
}
