/*
 * Declares the file-center upload endpoints as a Retrofit-annotated interface. It hands out one
 * shared implementation, which getService builds lazily through ServiceFactory on the first call
 * and reuses afterwards.
 */
package ltd.deepblue.eip.invoice.api;

import ltd.deepblue.eip.invoice.ServiceFactory;
import ltd.deepblue.eip.http.response.filecenter.UploadFileResponse;
import ltd.deepblue.eip.http.response.filecenter.UploadFilesResponse;

import okhttp3.RequestBody;

import ltd.deepblue.eip.invoice.api.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 文件中心接口
 */
public class FileCenterApi {
    // FileCenter/UploadFiles
    public interface FileCenterService {
        String BASE_PATH = "FileCenter";

        /**
         * Both endpoints take a prebuilt okhttp RequestBody as the whole POST body, and their
         * paths resolve relative to the Retrofit base URL.
         */
        @POST(BASE_PATH + "/UploadFiles")
        ApiCall<UploadFilesResponse> uploadFiles(@Body RequestBody body);

        @POST(BASE_PATH + "/UploadFile")
        ApiCall<UploadFileResponse> uploadFile(@Body RequestBody parts);
    }

    public static FileCenterService service;

    public static FileCenterService getService() {
        if (service == null) {
            service = ServiceFactory.createService(FileCenterService.class);
        }
        return service;
    }
}
