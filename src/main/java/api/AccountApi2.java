/*
 * Exposes the account and member endpoints as a Retrofit interface whose single instance is
 * created on the first getApi call and then cached in a static field. Callers go through getApi,
 * call a method, and subscribe to the returned Observable to send the POST.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.ChangePasswordRequest;
import ltd.deepblue.eip.http.request.GetUserInfoRequest;
import ltd.deepblue.eip.http.request.LoginRequest;
import ltd.deepblue.eip.http.request.RefreshTokenFm;
import ltd.deepblue.eip.http.request.RegisterFm;
import ltd.deepblue.eip.http.request.ResetPasswordRequest;
import ltd.deepblue.eip.http.request.SaveUserInfoRequest;
import ltd.deepblue.eip.http.request.SetPasswordRequest;
import ltd.deepblue.eip.http.response.GetUserInfoResult;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.MemberResult;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AccountApi2 {

    /**
     * This field is public and non-final, so other code can replace it or null it. Setting it to
     * null makes the next getApi call build a fresh service.
     */
    public static AccountService api;

    /**
     * Builds the service with createSecondaryService instead of the createService used by the
     * other API holders, so these calls run through whatever client that method sets up. Later
     * calls return the cached instance while api is non-null.
     */
    public static AccountService getApi() {
        if (api == null) {
            api = ApiClientManager.createSecondaryService(AccountService.class);
        }

        return api;
    }

    public interface AccountService {

        @POST("Ticket/Login")
        io.reactivex.Observable<LoginResult> login(@Body LoginRequest request);

        @POST("Ticket/RefreshToken")
        io.reactivex.Observable<LoginResult> refreshToken(@Body RefreshTokenFm fm);

        @POST("Ticket/Register")
        io.reactivex.Observable<LoginResult> register(@Body RegisterFm fm);

        @POST("Ticket/SetPassword")
        io.reactivex.Observable<ApiResponseBase> setPassword(@Body SetPasswordRequest request);

        @POST("Ticket/ResetPassword")
        io.reactivex.Observable<ApiResponseBase> resetPassword(@Body ResetPasswordRequest request);

        @POST("Ticket/ChangePassword")
        io.reactivex.Observable<ApiResponseBase> changePassword(@Body ChangePasswordRequest request);

        @POST("Ticket/GetMemberDetail")
        io.reactivex.Observable<GetUserInfoResult> getMemberDetail(@Body GetUserInfoRequest request);

        @POST("Ticket/SaveMembers")
        io.reactivex.Observable<MemberResult> saveMembers(@Body SaveUserInfoRequest request);

        /**
         * The okhttp3.RequestBody is sent as-is with no converter applied, so the caller must
         * build the form content and its media type.
         */
        @POST("Ticket/SaveMembersByForm")
        io.reactivex.Observable<ApiResponseBase> saveMembersByForm(@Body okhttp3.RequestBody formBody);

        @POST("Ticket/SaveComplaintSuggestionByForm")
        io.reactivex.Observable<ApiResponseBase> saveComplaintSuggestionByForm(@Body okhttp3.RequestBody formBody);
    }
}
