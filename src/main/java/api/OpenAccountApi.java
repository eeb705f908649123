/*
 * Exposes the open OAuth login call on a Retrofit service that getService builds on first use and
 * keeps in a static field.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.account.OpenOAuthLoginRequest;
import ltd.deepblue.eip.http.response.OpenOAuthLoginResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class OpenAccountApi {
    public static OpenAccountService service;

    public static OpenAccountService getService() {
        if (service == null) {
            service = ApiClientManager.createService(OpenAccountService.class);
        }
        return service;
    }

    public interface OpenAccountService {
        /**
         * The prefix has two segments, and the path below repeats it in full.
         */
        String basePath = "Open/Account";

        @POST("Open/Account/OpenOAuthLogin")
        Observable<OpenOAuthLoginResponse> openOAuthLogin(@Body OpenOAuthLoginRequest request);
    }
}
