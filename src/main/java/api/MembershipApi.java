/*
 * Declares the membership endpoints as a Retrofit interface and supplies one lazily built,
 * statically cached implementation through getInstance, the same holder pattern the invoice API
 * uses.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.AddInvitePowerRequest;
import ltd.deepblue.eip.http.requestmodel.AddInvitePowerResponse;
import ltd.deepblue.eip.http.requestmodel.GetFreeValidateInvoicePackageRequest;
import ltd.deepblue.eip.http.requestmodel.GetFreeValidateInvoicePackageResponse;
import ltd.deepblue.eip.http.requestmodel.GetInviteInfoRequest;
import ltd.deepblue.eip.http.requestmodel.GetInviteInfoResponse;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPackagesRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPackagesResponse;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPaymentInfoRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPaymentInfoResponse;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPowerRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipPowerResponse;
import ltd.deepblue.eip.http.requestmodel.GetMembershipRequest;
import ltd.deepblue.eip.http.requestmodel.GetMembershipResponse;
import ltd.deepblue.eip.http.requestmodel.ShouldCheckMembershipRequest;
import ltd.deepblue.eip.http.requestmodel.ShouldCheckMembershipResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class MembershipApi {
    /**
     * Cached service, null until the first getInstance call. It is public, so it can be read or
     * replaced directly.
     */
    public static MembershipService instance = null;

    /**
     * getInstance
     *
     * @return service instance
     */
    public static MembershipService getInstance() {
        // Built only on the first call, or after the field is set back to null; later calls reuse
        // the same object.
        if (instance == null) {
            instance = ApiClientManager.createService(MembershipService.class);
        }

        // Returns whatever createService produced; a null result leaves the field null, so the
        // next call retries.
        return instance;
    }

    /**
     * Every method here is a POST that sends its request model as the JSON body through the
     * client's converter and returns an Observable of the parsed response.
     */
    public interface MembershipService {
        /**
         * Compile-time constant prefixed to every path, e.g. "Membership/GetPackages", which is
         * resolved relative to the client's base URL.
         */
        String pathPrefix = "Membership";

        @POST(pathPrefix + "/GetFreeValidateInvoicePackage")
        Observable<GetFreeValidateInvoicePackageResponse> getFreeValidateInvoicePackage(@Body GetFreeValidateInvoicePackageRequest request);

        @POST(pathPrefix + "/GetPackages")
        Observable<GetMembershipPackagesResponse> getPackages(@Body GetMembershipPackagesRequest request);

        /**
         * 获取会员权益
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetMembershipPower")
        Observable<GetMembershipPowerResponse> getMembershipPower(@Body GetMembershipPowerRequest request);

        /**
         * 将邀请码产生的邀请关系，更新到会员权益里
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/AddInvitePower")
        Observable<AddInvitePowerResponse> addInvitePower(@Body AddInvitePowerRequest request);

        @POST(pathPrefix + "/GetMembershipPaymentInfo")
        Observable<GetMembershipPaymentInfoResponse> getMembershipPaymentInfo(@Body GetMembershipPaymentInfoRequest request);

        /**
         * 获取邀请码信息
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetInviteInfo")
        Observable<GetInviteInfoResponse> getInviteInfo(@Body GetInviteInfoRequest request);

        @POST(pathPrefix + "/ShouldCheckMembership")
        Observable<ShouldCheckMembershipResponse> shouldCheckMembership(@Body ShouldCheckMembershipRequest request);

        /**
         * Takes the same GetMembershipRequest as getMembership but replies with only
         * ApiResponseBase, so no membership data comes back. getMembership is the call that
         * returns GetMembershipResponse.
         */
        @POST(pathPrefix + "/CreateMembership")
        Observable<ApiResponseBase> createMembership(@Body GetMembershipRequest request);

        @POST(pathPrefix + "/GetMembership")
        Observable<GetMembershipResponse> getMembership(@Body GetMembershipRequest request);
    }
}
