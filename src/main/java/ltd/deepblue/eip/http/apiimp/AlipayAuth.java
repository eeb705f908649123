/*
 * Binds an Alipay account to the user, or logs in with one, through the same three-step chain.
 * First the client's auth params go to the server for signing. Then the params and the signature
 * are joined into one string and passed to Alipay's AuthTask. On a successful auth, the returned
 * auth code is sent to the account service. Each step starts only after the previous one succeeds,
 * through flatMap. A failure at any step ends the Observable with a plain Throwable that carries a
 * message, and the later steps are skipped.
 */
package ltd.deepblue.eip.http.apiimp;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.Map;

import api.AccountApi;
import api.AlipayApi;

import io.reactivex.functions.Function;

import logging.Logger;

import ltd.deepblue.eip.http.model.alipay.AliPayAuthResult;
import ltd.deepblue.eip.http.request.account.BindAuthRequest;
import ltd.deepblue.eip.http.request.account.OAuthLoginRequest;
import ltd.deepblue.eip.http.request.alipay.GetAlipaySignatureRequest;
import ltd.deepblue.eip.http.response.LoginResult;
import ltd.deepblue.eip.http.response.account.BindAuthResponse;
import ltd.deepblue.eip.http.response.alipay.GetAlipaySignatureResponse;
import ltd.deepblue.eip.utils.alipay.AlipayParams;
import ltd.deepblue.eip.utils.DeviceIdUtils;

/**
 * 支付宝认证
 */
public class AlipayAuth {


    /**
     * 绑定支付宝认证
     */
    public static Observable<BindAuthResponse> bindAlipay(final Activity activity) {

        // The same map is used twice: it is sent for signing, and inside flatMap it is rendered
        // again by buildParamString. Both uses must therefore see identical contents. It is final
        // so the anonymous Function can capture it.
        final Map<String, String> params = AlipayParams.buildAuthParams(
                "YOUR_ALIPAY_PID",
                "YOUR_ALIPAY_APP_ID",
                DeviceIdUtils.getDeviceId(),
                true);

        GetAlipaySignatureRequest getSignatureRequest = new GetAlipaySignatureRequest();
        getSignatureRequest.Dictionary = params;

        // Nothing runs until the returned Observable is subscribed; the signature call, the Alipay
        // step and the bind call then run in that order.
        return AlipayApi.getService()
                .getSignature(getSignatureRequest)
                .flatMap(new Function<GetAlipaySignatureResponse, ObservableSource<BindAuthResponse>>() {
                    @Override
                    public ObservableSource<BindAuthResponse> apply(final GetAlipaySignatureResponse response) throws Exception {
                        // A failed signature call falls through to the error emitted below.
                        if (response.isSuccess()) {
                            String authInfo = response.Data;
                            String info = AlipayParams.buildParamString(params);
                            // The signature is appended after the local params; e.g. params
                            // rendered as a=1&b=2 and Data XYZ give a=1&b=2&XYZ.
                            String str = info + "&" + authInfo;
                            AuthTask authTask = new AuthTask(activity);
                            // authV2 returns its result map directly, so it blocks the thread
                            // running this flatMap until the user leaves Alipay's auth screen; the
                            // chain should be scheduled on a background thread.
                            Map<String, String> result = authTask.authV2(str, true);
                            AliPayAuthResult authResult = new AliPayAuthResult(result, true);

                            String resultStatus = authResult.getResultStatus();
                            // resultStatus=9000且result_code=200表示认证成功
                            if (TextUtils.equals(resultStatus, "9000")
                                    && TextUtils.equals(authResult.getResultCode(), "200")) {
                                BindAuthRequest bindAuthRequest = new BindAuthRequest();
                                // OAuthType is fixed at 2, and AppId repeats the app id used in
                                // the signed params, so the two app id literals must change
                                // together.
                                bindAuthRequest.OAuthCode = authResult.getAuthCode();
                                bindAuthRequest.OAuthType = 2;
                                bindAuthRequest.AppId = "YOUR_ALIPAY_APP_ID";
                                return AccountApi.getService()
                                        .bindAuth(bindAuthRequest);
                            } else {
                                // Any resultStatus other than 9000, or any result code other than
                                // 200, ends here: the raw result map is logged and the subscriber
                                // gets Alipay's memo as the error message.
                                Logger.logWithTag("====result", result.toString());
                                return Observable.error(new Throwable(authResult.getMemo()));
                            }

                        }


                        // A failed signature call gives its Msg as the error text (a failed Alipay
                        // step gives Alipay's memo, above). It is emitted when this source is
                        // subscribed.
                        return Observable.create(new ObservableOnSubscribe<BindAuthResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<BindAuthResponse> e) {

                                // Both failure kinds are bare Throwables, so subscribers can tell
                                // them apart only by message text.
                                e.onError(new Throwable(response.Msg));

                            }
                        });
                    }
                });


    }


    /**
     * 支付宝登陆
     */
    public static Observable<LoginResult> loginWithAlipay(final Activity activity) {

        // Same params and signature step as bindAlipay; the two methods differ only in the final
        // account call and its result type.
        final Map<String, String> params = AlipayParams.buildAuthParams(
                "YOUR_ALIPAY_PID",
                "YOUR_ALIPAY_APP_ID",
                DeviceIdUtils.getDeviceId(),
                true);

        GetAlipaySignatureRequest getSignatureRequest = new GetAlipaySignatureRequest();
        getSignatureRequest.Dictionary = params;

        return AlipayApi.getService()
                .getSignature(getSignatureRequest)
                .flatMap(new Function<GetAlipaySignatureResponse, ObservableSource<LoginResult>>() {
                    @Override
                    public ObservableSource<LoginResult> apply(final GetAlipaySignatureResponse response) throws Exception {
                        if (response.isSuccess()) {
                            String authInfo = response.Data;
                            String info = AlipayParams.buildParamString(params);
                            String str = info + "&" + authInfo;
                            AuthTask authTask = new AuthTask(activity);
                            Map<String, String> result = authTask.authV2(str, true);
                            AliPayAuthResult authResult = new AliPayAuthResult(result, true);

                            String resultStatus = authResult.getResultStatus();
                            // resultStatus=9000且result_code=200表示认证成功
                            if (TextUtils.equals(resultStatus, "9000")
                                    && TextUtils.equals(authResult.getResultCode(), "200")) {
                                OAuthLoginRequest bindAuthRequest = new OAuthLoginRequest();
                                bindAuthRequest.OAuthCode = authResult.getAuthCode();
                                // The fields match the bind case, so OAuthType and AppId must stay
                                // in step with the signed params here too.
                                bindAuthRequest.OAuthType = 2;
                                bindAuthRequest.AppId = "YOUR_ALIPAY_APP_ID";
                                // The LoginResult from oAuthLogin only reaches the subscriber;
                                // nothing here stores it.
                                return AccountApi.getService()
                                        .oAuthLogin(bindAuthRequest);
                            } else {
                                Logger.logWithTag("====result", result.toString());
                                // As in bindAlipay, the memo becomes the error text for any
                                // non-successful auth.
                                return Observable.error(new Throwable(authResult.getMemo()));
                            }

                        }


                        // As in bindAlipay, a failed signature call gives its Msg.
                        return Observable.create(new ObservableOnSubscribe<LoginResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<LoginResult> e) {

                                e.onError(new Throwable(response.Msg));

                            }
                        });
                    }
                });


    }


}
