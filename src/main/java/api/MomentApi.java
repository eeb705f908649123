/*
 * Lazily creates and caches a Retrofit service for moment calls: listing moments, marking one as
 * read, and liking one.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.config.MomentLikeRequest;
import ltd.deepblue.eip.http.request.config.MomentsRequest;
import ltd.deepblue.eip.http.request.moment.ReadMomentRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.config.GetMomentsResponse;
import ltd.deepblue.eip.http.response.moment.ReadMomentResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class MomentApi {

    public static MomentService api;

    public static MomentService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(MomentService.class);
        }
        return api;
    }

    public interface MomentService {
        /**
         * This prefix is joined to each route at compile time, so servicePath + "/Read" becomes
         * Moment/Read. Changing it moves all three endpoints at once.
         */
        String servicePath = "Moment";

        @POST(servicePath + "/GetMoments")
        io.reactivex.Observable<GetMomentsResponse> getMoments(@Body MomentsRequest request);

        @POST(servicePath + "/Read")
        io.reactivex.Observable<ReadMomentResponse> read(@Body ReadMomentRequest request);

        /**
         * Returns only the base response type, so no payload beyond ApiResponseBase is decoded for
         * a like.
         */
        @POST(servicePath + "/Like")
        io.reactivex.Observable<ApiResponseBase> like(@Body MomentLikeRequest fm);
    }
}
