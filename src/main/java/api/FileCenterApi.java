/*
 * Declares the FileCenter upload endpoints, served by a Retrofit implementation that getService
 * creates once and then caches.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.response.filecenter.UploadFileResponse;
import ltd.deepblue.eip.http.response.filecenter.UploadFilesResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FileCenterApi {
    public static FileCenterService service = null;

    public static FileCenterService getService() {
        if (service == null)
            service = ApiClientManager.createService(FileCenterService.class);
        return service;
    }

    public interface FileCenterService {
        String moduleName = "FileCenter";

        /**
         * Both uploads take a raw okhttp3 RequestBody, which Retrofit sends without conversion, so
         * the caller builds the whole body along with its media type.
         */
        @POST(moduleName + "/UploadFile")
        io.reactivex.Observable<UploadFileResponse> uploadFile(
            @Body RequestBody fm
        );

        @POST(moduleName + "/UploadFiles")
        io.reactivex.Observable<UploadFilesResponse> uploadFiles(
            @Body RequestBody fm
        );

    }
}
