/*
 * Offers the charge-type, project and charge-type-tree lookups, each posting a plain BaseRequest,
 * on a Retrofit service that getService creates once and then reuses.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.response.GetChargeTypesResponse;
import ltd.deepblue.eip.http.response.GetProjectsResponse;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class BasicDataApi {
    /**
     * Unlike most of its sibling classes, this field is private, so getService is the only way to
     * reach or create the instance.
     */
    private static BasicDataService service;
    public static BasicDataService getService(){
        if(service==null){
            service= ApiClientManager.createService(BasicDataService.class);
        }
        return service;
    }
    public interface BasicDataService {
        String basePath = "BasicData";

        @POST("BasicData/GetChargeTypes")
        Observable<GetChargeTypesResponse> getChargeTypes(@Body BaseRequest req);

        @POST("BasicData/GetProjects")
        Observable<GetProjectsResponse> getProjects(@Body BaseRequest req);

        @POST("BasicData/GetChargeTypeTree")
        Observable<NewInvoiceTypesModel> getChargeTypeTree(@Body BaseRequest req);


    }
}
