/*
 * Exposes one call that fetches person charge types, through a Retrofit service that getService
 * creates on first use and keeps in a static field.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ChargeTypeApi {
    public static ChargeTypeService service;

    public static ChargeTypeService getService() {
        if (service == null) {
            service = ApiClientManager.createService(ChargeTypeService.class);
        }
        return service;
    }

    public interface ChargeTypeService {
        String basePath = "ChargeType";

        /**
         * The parameter is declared with the base request type, so any BaseRequest instance is
         * accepted as the body.
         */
        @POST("ChargeType/GetPersonChargeTypes")
        Observable<GetPersonChargeTypesResponse> getPersonChargeTypes(@Body BaseRequest req);
    }
}
