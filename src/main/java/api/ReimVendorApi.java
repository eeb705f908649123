/*
 * Offers the reimbursement-vendor lookup as a Retrofit call, on a service that getService creates
 * on its first call and reuses afterwards.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.reimvendors.GetReimVendorsRequest;
import ltd.deepblue.eip.http.response.reimvendors.GetReimVendorsResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ReimVendorApi {
    public static ReimVendorService service;

    public static ReimVendorService getService() {
        if (service == null) {
            service = ApiClientManager.createService(ReimVendorService.class);
        }
        return service;
    }

    public interface ReimVendorService {
        String basePath = "ReimVendor";
        /**
         * This takes a dedicated GetReimVendorsRequest and parses into GetReimVendorsResponse.
         */
        @POST("ReimVendor/GetReimVendors")
        Observable<GetReimVendorsResponse> getReimVendors(@Body GetReimVendorsRequest req);
    }
}
