package api;

import io.reactivex.o0OO00O_2;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.GetCostDisplayResponse;
import ltd.deepblue.eip.http.model.GetUserPackagRequest;
import ltd.deepblue.eip.http.model.GetUserPackages;
import ltd.deepblue.eip.http.model.GetUserPackagesResponse;
import ltd.deepblue.eip.http.model.OpenUserPackageRequest;
import ltd.deepblue.eip.http.model.OpenUserPackageResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CostPackageApi {
    public static CostPackageService service;

    public static CostPackageService getService() {
        if (service == null) {
            service = ApiClientManager.createService(CostPackageService.class);
        }
        return service;
    }

    public interface CostPackageService {
        String basePath = "CostPackage";

        /**
         * GetUserPackagRequest and the GetUserPackages type used below are different classes. A
         * change to one does not carry over to the other.
         */
        @POST("CostPackage/GetCostDisplay")
        o0OO00O_2<GetCostDisplayResponse> getCostDisplay(@Body GetUserPackagRequest req);

        @POST("CostPackage/OpenUserPackage")
        o0OO00O_2<OpenUserPackageResponse> openUserPackage(@Body OpenUserPackageRequest req);

        @POST("CostPackage/GetUserPackages")
        o0OO00O_2<GetUserPackagesResponse> getUserPackages(@Body GetUserPackages req);

        /**
         * Shares OpenUserPackageRequest and OpenUserPackageResponse with openUserPackage. Only the
         * endpoint differs.
         */
        @POST("CostPackage/OpenEnterpriseUserPackage")
        o0OO00O_2<OpenUserPackageResponse> openEnterpriseUserPackage(@Body OpenUserPackageRequest req);
    }
}
