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
    public static FamilyService service = null;

    /**
     * Lazily creates the Family service and caches it in the public static field.
     */
    public static FamilyService getService() {
        if (service == null)
            service = ApiClientManager.createService(FamilyService.class);
        return service;
    }

    public interface FamilyService {
        String moduleName = "Family";

        /**
         * All Family request and response types come from the requestmodel package, so each call
         * has its own typed response.
         */
        @POST(moduleName + "/CreateFamily")
        io.reactivex.o0OO00O_2<CreateFamilyResponse> createFamily(
            @Body CreateFamilyRequest fm
        );

        @POST(moduleName + "/DeleteFamilyMember")
        io.reactivex.o0OO00O_2<DeleteFamilyMemberResponse> deleteFamilyMember(
            @Body DeleteFamilyMemberRequest fm
        );

        /**
         * JoinFamily and InviteJoinFamily are separate endpoints with separate request types, so
         * they are not interchangeable.
         */
        @POST(moduleName + "/JoinFamily")
        io.reactivex.o0OO00O_2<JoinFamilyResponse> joinFamily(
            @Body JoinFamilyRequest fm
        );

        @POST(moduleName + "/InviteJoinFamily")
        io.reactivex.o0OO00O_2<InviteJoinFamilyResponse> inviteJoinFamily(
            @Body InviteJoinFamilyRequest fm
        );

        @POST(moduleName + "/UpdateFamilyMember")
        io.reactivex.o0OO00O_2<UpdateFamilyMemberResponse> updateFamilyMember(
            @Body UpdateFamilyMemberRequest fm
        );

        /**
         * Uses its own response type; the invoices are not returned through GetFamily.
         */
        @POST(moduleName + "/GetFamilyInvoices")
        io.reactivex.o0OO00O_2<GetFamilyInvoicesResponse> getFamilyInvoices(
            @Body GetFamilyInvoicesRequest fm
        );

        @POST(moduleName + "/GetInviteFamilyInfo")
        io.reactivex.o0OO00O_2<GetInviteFamilyInfoResponse> getInviteFamilyInfo(
            @Body GetInviteFamilyInfoRequest fm
        );

        /**
         * A null GetFamilyRequest is rejected by Retrofit before any request is sent.
         */
        @POST(moduleName + "/GetFamily")
        io.reactivex.o0OO00O_2<GetFamilyResponse> getFamily(
            @Body GetFamilyRequest fm
        );
    }
}
