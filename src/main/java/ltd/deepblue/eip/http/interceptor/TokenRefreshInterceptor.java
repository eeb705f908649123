/*
 * Checks each API response for session result codes before the caller sees it. intercept reads the
 * body once and passes HTML through untouched. On code 1002 it clears the tokens and throws
 * TokenRefreshException. On code 1007 it runs a synchronous SMS pre-request, then re-sends the
 * original request with the common params applied again. refreshToken is a separate routine that
 * trades the stored refresh token for new tokens at Ticket/RefreshToken.
 */
package ltd.deepblue.eip.http.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import app.session.TokenRefreshException;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.apiimp.SmsApi;
import ltd.deepblue.eip.http.request.RefreshTokenFm;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenRefreshInterceptor implements Interceptor {

    private final int maxRetries = 1;
    private final int retryDelay = 2000;
    private long lastRefreshTime;

    private static void refreshToken() throws IOException {
        Gson gson = GsonUtils.getGson();
        RefreshTokenFm fm = new RefreshTokenFm();

        UserSession session = UserSession.getInstance();
        fm.setRefreshToken(session.getRefreshToken());

        String json = gson.toJson(fm);
        OkHttpClient client = ApiClientManager.getInstance().getClient();
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()

                .url(AppConfig.API_BASE_URL + "Ticket/RefreshToken")
                .post(body)
                .build();

        // The call is synchronous and blocks the calling thread until the refresh endpoint
        // answers.
        Response rr = client.newCall(request).execute();
        String resultStr = rr.body().string();
        LoginResult result = gson.fromJson(resultStr, LoginResult.class);

        // Only resCode 1000 counts as success, and it stores both new tokens. Any other code
        // clears the stored tokens and throws. An empty reply, which Gson decodes to null, leaves
        // the session untouched.
        if(result != null){
            session = UserSession.getInstance();
            int resCode = result.getResCode();
            if(resCode != 1000) {
                session.clearTokens();
                throw new TokenRefreshException();
            } else {
                session.saveTokens(result.Token, result.RefreshToken);
                Logger.logMessage("refresh token updated");
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);
        MediaType contentType = response.body().contentType();
        // string() consumes the body, so every path that returns this response must attach a new
        // body built from resultStr, as both return statements do.
        String resultStr = response.body().string();
        if (contentType != null && "text".equals(contentType.type()) && "html".equals(contentType.subtype())){
            return response.newBuilder().body(ResponseBody.create(contentType, resultStr)).build();
        }
        if (!TextUtils.isEmpty(resultStr)) {
            ApiResponseBase result = GsonUtils.getGson().fromJson(resultStr, ApiResponseBase.class);
            if (result != null) {
                int resCode = result.getResCode();
                if(resCode == 1002){
                    UserSession.getInstance().clearTokens();
                    throw new TokenRefreshException();
                }
                if(resCode == 1007){
                    SmsApi.INSTANCE.preRequestSync();
                    // The 1007 response is dropped, and the response to the re-sent request is
                    // returned as is, without going through the checks above again.
                    return chain.proceed(RequestCommonParams.addCommonParams(originalRequest));

                }
            }
        }
        return response.newBuilder().body(ResponseBody.create(contentType, resultStr)).build();
    }


}
