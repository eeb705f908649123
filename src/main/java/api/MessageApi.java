/*
 * Declares the Message endpoints for marking messages read, deleting a message and clearing
 * messages, served by a Retrofit implementation that getService builds through ApiClientManager on
 * first use and reuses afterwards.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.message.ClearMessageRequest;
import ltd.deepblue.eip.http.request.message.DeleteMessageRequest;
import ltd.deepblue.eip.http.request.message.MarkReadRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.message.MarkReadResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class MessageApi {
    public static MessageService service = null;

    public static MessageService getService() {
        if (service == null)
            service = ApiClientManager.createService(MessageService.class);
        return service;
    }

    public interface MessageService {
        /**
         * Joined into each path as Message/<action>; this works in the annotations because
         * interface fields are implicitly compile-time constants.
         */
        String moduleName = "Message";

        @POST(moduleName + "/MarkRead")
        io.reactivex.Observable<MarkReadResponse> markRead(
            @Body MarkReadRequest fm
        );

        /**
         * Delete and clear decode into ApiResponseBase, while markRead has its own
         * MarkReadResponse.
         */
        @POST(moduleName + "/DeleteMessage")
        io.reactivex.Observable<ApiResponseBase> deleteMessage(
            @Body DeleteMessageRequest fm
        );

        @POST(moduleName + "/ClearMessage")
        io.reactivex.Observable<ApiResponseBase> clearMessage(
            @Body ClearMessageRequest fm
        );

    }
}
