/*
 * Sends SMS verification requests, each after fetching a protection token, and runs a countdown on
 * the button that asked for the code. sendSms chains the token call into the send call with
 * flatMap, so the send starts only once a token arrives. requestSmsCode starts the countdown
 * before subscribing, and registers the subscription with the hosting activity when one is found.
 * SendSmsSubscriber reads the result code to toast success, or to reset the button and then show a
 * captcha dialog or the server message. The pre-request calls store the success time in
 * preferences.
 */
package ltd.deepblue.eip.http.apiimp

import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.widget.TextView
import api.ApiProtectionApi
import api.SmsApi as CommonApi
import app.protection.ProtectionSigner
import io.reactivex.ObservableSource
import io.reactivex.Observable
import logging.Logger
import ltd.deepblue.eip.http.callback.ResponseCallback
import ltd.deepblue.eip.http.request.SmsFm
import ltd.deepblue.eip.http.request.apiprotection.GetProtectionTokenRequest
import ltd.deepblue.eip.http.request.base.BaseRequest
import ltd.deepblue.eip.http.response.apiprotection.GetProtectionTokenResponse
import ltd.deepblue.eip.http.response.base.ApiResponseBase
import ltd.deepblue.eip.http.response.sms.SendSmsResponse
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity
import ltd.deepblue.eip.utils.CountdownButtonHelper
import ltd.deepblue.eip.utils.RxSchedulers
import ltd.deepblue.eip.utils.ToastUtils
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences
import ltd.deepblue.eip.view.dialog.CaptchaDialog

object SmsApi {

    private fun createCallback(): ResponseCallback<ApiResponseBase> {
        return PreRequestCallback()
    }

    private fun buildSmsRequest(smsRequest: SmsFm, tokenResponse: GetProtectionTokenResponse): ObservableSource<SendSmsResponse> {
        // ProtectionSigner turns the token response into protection JSON that is sent with the
        // form, so each send carries data built from its own freshly fetched token.
        return CommonApi.getService().sendSms(smsRequest, ProtectionSigner.buildProtectionJson(tokenResponse))
    }

    // Walks the ContextWrapper chain to find the hosting activity
    private fun findActivity(ctx: Context?): BasicAnimActivity? {
        if (ctx == null) {
            return null
        }
        if (ctx is BasicAnimActivity) {
            return ctx
        }
        if (ctx is ContextWrapper) {
            return findActivity(ctx.baseContext)
        }
        // A context that is neither the activity type nor a wrapper ends the search with null, so
        // the caller skips registering the disposable.
        return null
    }

    fun sendSms(smsRequest: SmsFm): Observable<SendSmsResponse> {
        return ApiProtectionApi.getService().getProtectionToken(GetProtectionTokenRequest()).flatMap { token -> buildSmsRequest(smsRequest, token) }
    }

    fun requestSmsCode(smsRequest: SmsFm, btnGetCode: TextView): CountdownButtonHelper {
        val activity = findActivity(btnGetCode.context)
        val countdownHelper = CountdownButtonHelper(btnGetCode)
        val toastUtils = ToastUtils.getInstance()
        // The countdown starts before the request is made, so the button is locked at once; the
        // non-success codes cancel it again.
        countdownHelper.start()
        val subscriber = sendSms(smsRequest)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(SendSmsSubscriber(toastUtils, countdownHelper, btnGetCode, smsRequest))
        // When no activity is found, the subscription is not registered with any activity and runs
        // until it ends.
        if (activity != null) {
            activity.addDisposable(subscriber)
        }
        return countdownHelper
    }

    fun preRequestAsync() {
        CommonApi.getService().preRequest(BaseRequest()).compose(RxSchedulers.applySchedulers()).subscribe(createCallback())
    }

    fun preRequestSync() {
        // Unlike preRequestAsync, no schedulers are composed here, so subscribing happens on the
        // calling thread.
        CommonApi.getService().preRequest(BaseRequest()).subscribe(createCallback())
    }

    class PreRequestCallback : ResponseCallback<ApiResponseBase>() {

        public override fun onSuccess(result: ApiResponseBase) {
            // Stores wall-clock time, while the log that follows prints thread CPU time from
            // SystemClock.
            AppPreferences.getInstance().setPreRequestTime(System.currentTimeMillis())
            Logger.log("====前置", SystemClock.currentThreadTimeMillis())
        }

        public override fun onError(e: Throwable) {
            Logger.log("====", e.message)
            Logger.log("====前置onError", SystemClock.currentThreadTimeMillis())
        }
    }

    class SendSmsSubscriber(private val toastUtils: ToastUtils, private val countdownHelper: CountdownButtonHelper, private val btnGetCode: TextView, private val smsRequest: SmsFm) : ResponseCallback<SendSmsResponse>() {

        override fun onFinish() {
            super.onFinish()
            // The countdown is cancelled only after the base class's own finish handling has run.
            countdownHelper.cancel()
        }

        /**
         * Responses are handled in onNext, so this stays empty.
         */
        public override fun onSuccess(result: SendSmsResponse?) {}

        public override fun onNext(t: SendSmsResponse) {
            // For ResCode 1000 only a toast is shown, and the countdown keeps running.
            when (t.ResCode) {
                1000 -> toastUtils.show("获取验证码成功!")
                // A captcha image must be solved before the code is sent
                1008 -> {
                    countdownHelper.cancel()
                    btnGetCode.setClickable(true)
                    btnGetCode.setEnabled(true)
                    btnGetCode.setText("获取验证码")
                    CaptchaDialog.show(btnGetCode, smsRequest, t.CaptchaImage)
                }
                else -> {
                    countdownHelper.cancel()
                    btnGetCode.setClickable(true)
                    btnGetCode.setEnabled(true)
                    btnGetCode.setText("获取验证码")
                    showMessage(t.Msg)
                }
            }
        }
    }
}
