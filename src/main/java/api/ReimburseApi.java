/*
 * Declares the reimbursement endpoints on one Retrofit interface: counting, listing, detail, image
 * preview, approvals, starting, restarting, approving, cancelling and emailing a print. A static
 * holder builds the service on first use. Each call posts its request object to a path under the
 * Reimburse prefix and emits the decoded response through an Observable.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.request.reimburse.ApproveReimburseRequest;
import ltd.deepblue.eip.http.request.reimburse.CancelReimburseRequest;
import ltd.deepblue.eip.http.request.reimburse.GetReimburseApprovalsRequest;
import ltd.deepblue.eip.http.request.reimburse.GetReimburseDetailRequest;
import ltd.deepblue.eip.http.request.reimburse.GetReimbursesRequest;
import ltd.deepblue.eip.http.request.reimburse.PreviewReimburseImageRequest;
import ltd.deepblue.eip.http.request.reimburse.ReStartReimburseRequest;
import ltd.deepblue.eip.http.request.reimburse.SendReimbursePrintEmailRequest;
import ltd.deepblue.eip.http.request.reimburse.StartReimburseRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.reimburse.ApproveReimburseResponse;
import ltd.deepblue.eip.http.response.reimburse.GetReimburseApprovalsResponse;
import ltd.deepblue.eip.http.response.reimburse.GetReimburseCountResponse;
import ltd.deepblue.eip.http.response.reimburse.GetReimburseDetailResponse;
import ltd.deepblue.eip.http.response.reimburse.GetReimbursesResponse;
import ltd.deepblue.eip.http.response.reimburse.PreviewReimburseImageResponse;
import ltd.deepblue.eip.http.response.reimburse.StartReimburseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ReimburseApi {

    public static ReimburseService api;

    /**
     * Returns the cached service when api is non-null; otherwise it builds the service with
     * createService and stores it, so later calls reuse it.
     */
    public static ReimburseService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(ReimburseService.class);
        }

        return api;
    }

    public interface ReimburseService {
        /**
         * A compile-time constant joined to each route in the annotations, so GetReimburseDetail
         * becomes Reimburse/GetReimburseDetail.
         */
        String servicePath = "Reimburse";

        /**
         * Takes the plain BaseRequest rather than a dedicated request type, so only what
         * BaseRequest carries is sent.
         */
        @POST(servicePath + "/GetReimburseCount")
        io.reactivex.Observable<GetReimburseCountResponse> getReimburseCount(@Body BaseRequest fm);

        @POST(servicePath + "/GetReimburses")
        io.reactivex.Observable<GetReimbursesResponse> getReimburses(@Body GetReimbursesRequest fm);

        @POST(servicePath + "/GetReimburseDetail")
        io.reactivex.Observable<GetReimburseDetailResponse> getReimburseDetail(@Body GetReimburseDetailRequest fm);

        @POST(servicePath + "/PreviewReimburseImage")
        io.reactivex.Observable<PreviewReimburseImageResponse> previewReimburseImage(@Body PreviewReimburseImageRequest req);

        @POST(servicePath + "/GetReimburseApprovals")
        io.reactivex.Observable<GetReimburseApprovalsResponse> getReimburseApprovals(@Body GetReimburseApprovalsRequest fm);

        @POST(servicePath + "/StartReimburse")
        io.reactivex.Observable<StartReimburseResponse> startReimburse(@Body StartReimburseRequest fm);

        /**
         * A separate route from startReimburse with its own request type, yet it decodes into the
         * same StartReimburseResponse, so callers can handle both results in one code path.
         */
        @POST(servicePath + "/ReStartReimburse")
        io.reactivex.Observable<StartReimburseResponse> reStartReimburse(@Body ReStartReimburseRequest fm);

        @POST(servicePath + "/ApproveReimburse")
        io.reactivex.Observable<ApproveReimburseResponse> approveReimburse(@Body ApproveReimburseRequest fm);

        /**
         * Cancelling here, and sending the print email below, return only ApiResponseBase with no
         * further payload type.
         */
        @POST(servicePath + "/CancelReimburse")
        io.reactivex.Observable<ApiResponseBase> cancelReimburse(@Body CancelReimburseRequest fm);

        @POST(servicePath + "/SendReimbursePrintEmail")
        io.reactivex.Observable<ApiResponseBase> sendReimbursePrintEmail(@Body SendReimbursePrintEmailRequest fm);
    }
}
