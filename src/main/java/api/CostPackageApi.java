/*
 * Bundles the cost-package calls (cost display, listing user packages, and opening a personal or
 * enterprise package) into a Retrofit interface. getService instantiates that interface once and
 * keeps it in a public static field.
 */
package api;

import io.reactivex.Observable;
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
         * This takes GetUserPackagRequest, a type distinct from the GetUserPackages body that
         * getUserPackages uses below.
         */
        @POST("CostPackage/GetCostDisplay")
        Observable<GetCostDisplayResponse> getCostDisplay(@Body GetUserPackagRequest req);

        /**
         * OpenUserPackage and OpenEnterpriseUserPackage share both request and response types, so
         * only the path decides which one the backend handles.
         */
        @POST("CostPackage/OpenUserPackage")
        Observable<OpenUserPackageResponse> openUserPackage(@Body OpenUserPackageRequest req);

        @POST("CostPackage/GetUserPackages")
        Observable<GetUserPackagesResponse> getUserPackages(@Body GetUserPackages req);

        @POST("CostPackage/OpenEnterpriseUserPackage")
        Observable<OpenUserPackageResponse> openEnterpriseUserPackage(@Body OpenUserPackageRequest req);
    }
}
