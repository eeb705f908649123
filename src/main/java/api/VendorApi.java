/*
 * Lazily creates and caches a Retrofit service with one call that posts a BaseRequest to
 * Vendor/GetUserBindEnterprises and decodes a GetVendorUserBindEnterprisesResponse.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetVendorUserBindEnterprisesResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class VendorApi {

    public static VendorService api;

    /**
     * Builds the service only while api is null, then returns the cached instance on every later
     * call.
     */
    public static VendorService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(VendorService.class);
        }
        return api;
    }

    public interface VendorService {
        String servicePath = "Vendor";

        @POST(servicePath + "/GetUserBindEnterprises")
        io.reactivex.Observable<GetVendorUserBindEnterprisesResponse> getUserBindEnterprises(@Body BaseRequest request);

    }
}
