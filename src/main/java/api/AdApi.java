/*
 * Exposes one Retrofit call that posts a ClientTrackRequest to Ad/ClientTrack, through a service
 * that getService creates on first use and caches in a public static field.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.ClientTrackRequest;
import ltd.deepblue.eip.http.requestmodel.ClientTrackResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class AdApi {
    public static AdService service;
    public static AdService getService(){
        if(service==null){
            service= ApiClientManager.createService(AdService.class);
        }
        return service;
    }
    public interface AdService {
        String basePath ="Ad";

        @POST("Ad/ClientTrack")
        Observable<ClientTrackResponse> clientTrack(@Body ClientTrackRequest request);
    }
}
