/*
 * Declares the Family endpoints for creating a family, joining or inviting into one, updating or
 * removing members, and reading the family, its invite info and its invoices. getService builds
 * the Retrofit implementation through ApiClientManager on its first call and keeps it in a static
 * field, so later calls share one instance. Every method posts one request object as the body and
 * returns an RxJava Observable of the matching response type.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.CreateFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.CreateFamilyResponse;
import ltd.deepblue.eip.http.requestmodel.DeleteFamilyMemberRequest;
import ltd.deepblue.eip.http.requestmodel.DeleteFamilyMemberResponse;
import ltd.deepblue.eip.http.requestmodel.GetFamilyInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyInvoicesResponse;
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse;
import ltd.deepblue.eip.http.requestmodel.GetInviteFamilyInfoRequest;
import ltd.deepblue.eip.http.requestmodel.GetInviteFamilyInfoResponse;
import ltd.deepblue.eip.http.requestmodel.InviteJoinFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.InviteJoinFamilyResponse;
import ltd.deepblue.eip.http.requestmodel.JoinFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.JoinFamilyResponse;
import ltd.deepblue.eip.http.requestmodel.UpdateFamilyMemberRequest;
import ltd.deepblue.eip.http.requestmodel.UpdateFamilyMemberResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FamilyApi {
    /**
     * Null until the first getService call; because it is public, it can also be set directly, and
     * getService then returns that value unchanged.
     */
    public static FamilyService service = null;

    public static FamilyService getService() {
        if (service == null)
            service = ApiClientManager.createService(FamilyService.class);
        return service;
    }

    public interface FamilyService {
        String moduleName = "Family";

        /**
         * Retrofit resolves a path without a leading slash against its base URL's path, so these
         * paths are appended to that path rather than replacing it.
         */
        @POST(moduleName + "/CreateFamily")
        io.reactivex.Observable<CreateFamilyResponse> createFamily(
            @Body CreateFamilyRequest fm
        );

        @POST(moduleName + "/DeleteFamilyMember")
        io.reactivex.Observable<DeleteFamilyMemberResponse> deleteFamilyMember(
            @Body DeleteFamilyMemberRequest fm
        );

        @POST(moduleName + "/JoinFamily")
        io.reactivex.Observable<JoinFamilyResponse> joinFamily(
            @Body JoinFamilyRequest fm
        );

        @POST(moduleName + "/InviteJoinFamily")
        io.reactivex.Observable<InviteJoinFamilyResponse> inviteJoinFamily(
            @Body InviteJoinFamilyRequest fm
        );

        @POST(moduleName + "/UpdateFamilyMember")
        io.reactivex.Observable<UpdateFamilyMemberResponse> updateFamilyMember(
            @Body UpdateFamilyMemberRequest fm
        );

        @POST(moduleName + "/GetFamilyInvoices")
        io.reactivex.Observable<GetFamilyInvoicesResponse> getFamilyInvoices(
            @Body GetFamilyInvoicesRequest fm
        );

        @POST(moduleName + "/GetInviteFamilyInfo")
        io.reactivex.Observable<GetInviteFamilyInfoResponse> getInviteFamilyInfo(
            @Body GetInviteFamilyInfoRequest fm
        );

        @POST(moduleName + "/GetFamily")
        io.reactivex.Observable<GetFamilyResponse> getFamily(
            @Body GetFamilyRequest fm
        );
    }
}
