/*
 * Lazily creates and caches a Retrofit service with one POST endpoint that fetches a department
 * and member tree for the given request.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.GetDepartmentAndMemberTreeRequest;
import ltd.deepblue.eip.http.requestmodel.GetDepartmentAndMemberTreeResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class EnterpriseContactApi {

    public static EnterpriseContactService api;

    public static EnterpriseContactService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(EnterpriseContactService.class);
        }
        return api;
    }

    public interface EnterpriseContactService {
        /**
         * Interface fields are implicitly static final, which makes this a constant expression
         * that the annotation can use. The resulting path is
         * EnterpriseContact/GetDepartmentAndMemberTree.
         */
        String servicePath = "EnterpriseContact";

        @POST(servicePath + "/GetDepartmentAndMemberTree")
        io.reactivex.Observable<GetDepartmentAndMemberTreeResponse> getDepartmentAndMemberTree(@Body GetDepartmentAndMemberTreeRequest request);
    }
}
