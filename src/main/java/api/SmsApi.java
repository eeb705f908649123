/*
 * Collects SMS sending together with image captcha creation, ticket invoice submission and the
 * common pre-request, all on one lazily created Retrofit service cached in a static field. Despite
 * the basePath, three of its paths use other prefixes.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.SmsFm;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.sms.CreateImageCaptchaResponse;
import ltd.deepblue.eip.http.response.sms.SendSmsResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class SmsApi {
    public static SmsService service;
    public static SmsService getService(){
        if(service==null){
            service= ApiClientManager.createService(SmsService.class);
        }
        return service;
    }
    public interface SmsService {
        String basePath ="Sms";
        /**
         * The second argument is sent as the Protection header. Retrofit leaves out a header whose
         * value is null, so passing null sends the request without it.
         */
        @POST("Sms/SendSms")
        Observable<SendSmsResponse> sendSms(@Body SmsFm req, @Header("Protection")String protectedStr);

        @POST("Captcha/CreateImageCaptcha")
        Observable<CreateImageCaptchaResponse> createImageCaptcha(@Body BaseRequest request);

        @POST("Ticket/Invoice")
        Observable<ApiResponseBase> submitInvoice(@Body BaseRequest url);

        /**
         * The pre-request a 1007 answer asks for before the original request is sent again.
         */
        @POST("Common/PreRequest")
        Observable<ApiResponseBase> preRequest(@Body BaseRequest request);
    }
}
