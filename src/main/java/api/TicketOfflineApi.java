/*
 * Lazily creates and caches a Retrofit service whose two TicketOffline calls return the server
 * reply as a raw response body.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.request.ticketoffline.TicketOfflineRequest;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class TicketOfflineApi {

    public static TicketOfflineService api;

    public static TicketOfflineService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(TicketOfflineService.class);
        }
        return api;
    }

    public interface TicketOfflineService {

        String servicePath = "TicketOffline";

        /**
         * Returns okhttp3.ResponseBody, so no converter decodes the reply. The subscriber reads
         * the bytes itself and must close the body to release the connection; getTimespanDatas
         * works the same way.
         */
        @POST(servicePath + "/GetAllTableDatasByUserId")
        io.reactivex.Observable<ResponseBody> getAllTableDatasByUserId(@Body BaseRequest request);

        @POST(servicePath + "/GetTimespanDatas")
        io.reactivex.Observable<ResponseBody> getTimespanDatas(@Body TicketOfflineRequest request);
    }
}
