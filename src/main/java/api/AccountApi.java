/*
 * Declares the account endpoints as a Retrofit interface and hands out one lazily built
 * implementation of it through a static accessor. Callers get the service from getService, call a
 * method with a request object that becomes the POST body, and subscribe to the returned
 * Observable to receive the parsed response. The static service field is the only shared state:
 * the first getService call fills it, and later calls reuse it. The other classes in this package
 * follow the same pattern for their own backend areas.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.GetMemberInfoRequest;
import ltd.deepblue.eip.http.request.account.BindAuthRequest;
import ltd.deepblue.eip.http.request.account.ChangePhoneRequest;
import ltd.deepblue.eip.http.request.account.GetAuthsRequest;
import ltd.deepblue.eip.http.request.account.OAuthLoginRequest;
import ltd.deepblue.eip.http.request.account.PhoneBindRequest;
import ltd.deepblue.eip.http.request.account.UnBindAuthRequest;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.CancelAccountRequest;
import ltd.deepblue.eip.http.requestmodel.CancelAccountResponse;
import ltd.deepblue.eip.http.requestmodel.CheckAccountCancellationRequest;
import ltd.deepblue.eip.http.requestmodel.CheckAccountCancellationResponse;
import ltd.deepblue.eip.http.requestmodel.UndoAccountCancellationRequest;
import ltd.deepblue.eip.http.requestmodel.UndoAccountCancellationResponse;
import ltd.deepblue.eip.http.response.GetMemberInfoResponse;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.account.BindAuthResponse;
import ltd.deepblue.eip.http.response.account.ChangePhoneResponse;
import ltd.deepblue.eip.http.response.account.GetAuthsResponse;
import ltd.deepblue.eip.http.response.account.UnBindAuthResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AccountApi {
    /**
     * This field is public and mutable, and getService builds an instance only while it is null,
     * so whatever is assigned here directly is what every later caller receives.
     */
    public static AccountService service;

    /**
     * On the first call this creates the service through ApiClientManager.createService and caches
     * it in the field. Later calls return that same object without calling createService again.
     */
    public static AccountService getService() {
        if (service == null) {
            service = ApiClientManager.createService(AccountService.class);
        }
        return service;
    }

    public interface AccountService {
        /**
         * Every path below writes the "Account/" prefix out in full, so changing this constant
         * alone moves no request.
         */
        String basePath = "Account";

        /**
         * OAuthLogin and PhoneBind both answer with a LoginResult, so either login route can be
         * handled with the same result type.
         */
        @POST("Account/OAuthLogin")
        Observable<LoginResult> oAuthLogin(@Body OAuthLoginRequest request);

        @POST("Account/PhoneBind")
        Observable<LoginResult> phoneBind(@Body PhoneBindRequest request);

        @POST("Account/GetAuths")
        Observable<GetAuthsResponse> getAuths(@Body GetAuthsRequest request);

        @POST("Account/BindAuth")
        Observable<BindAuthResponse> bindAuth(@Body BindAuthRequest request);

        @POST("Account/UnBindAuth")
        Observable<UnBindAuthResponse> unBindAuth(@Body UnBindAuthRequest request);

        @POST("Account/GetMemberInfo")
        Observable<GetMemberInfoResponse> getMemberInfo(@Body GetMemberInfoRequest request);

        @POST("Account/ChangePhone")
        Observable<ChangePhoneResponse> changePhone(@Body ChangePhoneRequest request);

        /**
         * This takes the bare BaseRequest and yields only ApiResponseBase, so it has no
         * endpoint-specific response model.
         */
        @POST("Account/VerifySafeEmail")
        Observable<ApiResponseBase> verifySafeEmail(@Body BaseRequest request);

        /**
         * Each of the three cancellation calls has its own request and response pair from the
         * requestmodel package.
         */
        @POST("Account/CheckAccountCancellation")
        Observable<CheckAccountCancellationResponse> checkAccountCancellation(@Body CheckAccountCancellationRequest request);

        @POST("Account/CancelAccount")
        Observable<CancelAccountResponse> cancelAccount(@Body CancelAccountRequest request);

        @POST("Account/UndoAccountCancellation")
        Observable<UndoAccountCancellationResponse> undoAccountCancellation(@Body UndoAccountCancellationRequest request);
    }
}
