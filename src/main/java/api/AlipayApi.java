/*
 * Provides the Alipay signature endpoint as a Retrofit interface, which getService builds on its
 * first call and caches so that later calls share one instance.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.alipay.GetAlipaySignatureRequest;
import ltd.deepblue.eip.http.response.alipay.GetAlipaySignatureResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AlipayApi  {
    public static AlipayService service;

    public static AlipayService getService() {
        if (service == null) {
            service = ApiClientManager.createService(AlipayService.class);
        }
        return service;
    }

    public interface AlipayService {
        String basePath = "Alipay";
        /**
         * This path is relative, so Retrofit resolves it against the configured base URL.
         */
        @POST("Alipay/GetSignature")
        Observable<GetAlipaySignatureResponse> getSignature(@Body GetAlipaySignatureRequest request);
    }
}
