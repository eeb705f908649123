/*
 * Declares the Ticket endpoints for login, registration, token refresh, password changes and
 * member-profile updates as a Retrofit interface, and hands out one shared implementation of it.
 * Callers get that implementation from getService, which builds it through ApiClientManager on
 * first use and keeps it in a static field. Each method returns an RxJava Observable for a single
 * POST.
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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AccountApi3 {
    /**
     * Public and null at start, so a value assigned here before the first getService call is
     * returned as is, and createService is never called.
     */
    public static AccountService service = null;

    public static AccountService getService() {
        if (service == null) {
            service = ApiClientManager.createService(AccountService.class);
        }
        return service;
    }

    /**
     * With Retrofit's RxJava adapter, a request is sent only when its Observable is subscribed,
     * and again on each new subscription, so callers must subscribe for anything to reach the
     * server.
     */
    public interface AccountService {
        /**
         * Login, register and refreshToken all decode into LoginResult, so a change to that type
         * affects all three calls.
         */
        @POST("Ticket/Login")
        io.reactivex.Observable<LoginResult> login(@Body LoginRequest request);

        @POST("Ticket/Register")
        io.reactivex.Observable<LoginResult> register(@Body RegisterFm register);

        @POST("Ticket/GetMemberDetail")
        io.reactivex.Observable<GetUserInfoResult> getMemberDetail(@Body GetUserInfoRequest getUserInfoRequest);

        /**
         * Update user info from a request object
         */
        @POST("Ticket/SaveMembers")
        io.reactivex.Observable<MemberResult> saveMembers(@Body SaveUserInfoRequest userInfo);

        /**
         * Update user info from a form body
         */
        @POST("Ticket/SaveMembersByForm")
        io.reactivex.Observable<ApiResponseBase> saveMembersByForm(@Body RequestBody requestBody);

        @POST("Ticket/ChangePassword")
        io.reactivex.Observable<ApiResponseBase> changePassword(@Body ChangePasswordRequest request);

        @POST("Ticket/ResetPassword")
        io.reactivex.Observable<ApiResponseBase> resetPassword(@Body ResetPasswordRequest request);

        @POST("Ticket/RefreshToken")
        io.reactivex.Observable<LoginResult> refreshToken(@Body RefreshTokenFm refreshAccessToken);

        /**
         * Like saveMembersByForm, this takes an okhttp3 RequestBody, which Retrofit sends without
         * conversion, so the caller builds the content and its media type.
         */
        @POST("Ticket/SaveComplaintSuggestionByForm")
        io.reactivex.Observable<ApiResponseBase> saveComplaintSuggestionByForm(@Body RequestBody requestBody);

        @POST("Ticket/SetPassword")
        io.reactivex.Observable<ApiResponseBase> setPassword(@Body SetPasswordRequest request);
    }

}
