/*
 * Lazily creates and caches a Retrofit service that mixes direct GET calls to the WeChat public
 * API with backend calls under the WeChat prefix.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.invoice.ChooseInvoiceResult;
import ltd.deepblue.eip.http.model.wechat.Access_token;
import ltd.deepblue.eip.http.model.wechat.InvoiceVerifyResult;
import ltd.deepblue.eip.http.model.wechat.SelectedInvoiceCollection;
import ltd.deepblue.eip.http.request.wechat.GetInvoicesSignatureRequest;
import ltd.deepblue.eip.http.response.wechat.GetInvoicesSignatureResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WeChatApi {

    public static WeChatService api;

    public static WeChatService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(WeChatService.class);
        }
        return api;
    }

    public interface WeChatService {
        String servicePath = "WeChat";

        /**
         * Because the annotation holds an absolute URL, Retrofit ignores the client's base URL.
         * The appid and secret values are URL-encoded and appended after the fixed grant_type
         * parameter, so appid=a and secret=s add &appid=a&secret=s to the query.
         */
        @GET("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential")
        io.reactivex.Observable<Access_token> getToken(@Query("appid") String appid, @Query("secret") String secret);

        /**
         * Also absolute, with the token appended as access_token after type=jsapi. It decodes into
         * the same Access_token model as getToken.
         */
        @GET("https://api.weixin.qq.com/cgi-bin/ticket/getticket?type=jsapi")
        io.reactivex.Observable<Access_token> getTicket(@Query("access_token") String token);

        @POST(servicePath + "/GetInvoicesSignature")
        io.reactivex.Observable<GetInvoicesSignatureResponse> getInvoicesSignature(@Body GetInvoicesSignatureRequest request);

        @POST(servicePath + "/VerifyInvoices")
        io.reactivex.Observable<InvoiceVerifyResult> verifyInvoices(@Body SelectedInvoiceCollection fm);

        /**
         * Unlike the other backend calls, this is a GET with no parameters, resolved against the
         * base URL as WeChat/GetJssdkChooseInvoices.
         */
        @GET(servicePath + "/GetJssdkChooseInvoices")
        io.reactivex.Observable<ChooseInvoiceResult> getJssdkChooseInvoices();

    }
}
