package api;

import io.reactivex.o0OO00O_2;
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
    /**
     * Despite the Sms prefix, this interface also reaches the Captcha and Ticket endpoints.
     */
    public interface SmsService {
        String basePath ="Sms";
        @POST("Sms/SendSms")
        o0OO00O_2<SendSmsResponse> sendSms(@Body SmsFm req, @Header("Protection")String protectedStr);

        @POST("Captcha/CreateImageCaptcha")
        o0OO00O_2<CreateImageCaptchaResponse> createImageCaptcha(@Body BaseRequest request);

        /**
         * The parameter is named url but is sent as the request body.
         */
        @POST("Ticket/Invoice")
        o0OO00O_2<ApiResponseBase> submitInvoice(@Body BaseRequest url);
    }
}
