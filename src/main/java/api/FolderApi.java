/*
 * Declares the Folder endpoints for creating, listing, updating, reordering and deleting folders,
 * served through one lazily created Retrofit implementation held in a static field. Callers get it
 * from getService and subscribe to the returned RxJava Observables to send each POST.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.folder.CreateFolderRequest;
import ltd.deepblue.eip.http.request.folder.DeleteFoldersRequest;
import ltd.deepblue.eip.http.request.folder.GetFoldersRequest;
import ltd.deepblue.eip.http.request.folder.UpdateFolderRequest;
import ltd.deepblue.eip.http.request.folder.UpdateFoldersSortRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.folder.CreateFolderResponse;
import ltd.deepblue.eip.http.response.folder.GetFoldersResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FolderApi {
    public static FolderService service = null;

    public static FolderService getService() {
        if (service == null)
            service = ApiClientManager.createService(FolderService.class);
        return service;
    }

    public interface FolderService {
        String moduleName = "Folder";

        @POST(moduleName + "/CreateFolder")
        io.reactivex.Observable<CreateFolderResponse> createFolder(
            @Body CreateFolderRequest fm
        );

        @POST(moduleName + "/GetFolders")
        io.reactivex.Observable<GetFoldersResponse> getFolders(
            @Body GetFoldersRequest fm
        );

        /**
         * Deletion, update and reordering decode into ApiResponseBase rather than a dedicated
         * response type, unlike createFolder and getFolders.
         */
        @POST(moduleName + "/DeleteFolders")
        io.reactivex.Observable<ApiResponseBase> deleteFolders(
            @Body DeleteFoldersRequest fm
        );

        @POST(moduleName + "/UpdateFolder")
        io.reactivex.Observable<ApiResponseBase> updateFolder(
            @Body UpdateFolderRequest fm
        );

        @POST(moduleName + "/UpdateFoldersSort")
        io.reactivex.Observable<ApiResponseBase> updateFoldersSort(
            @Body UpdateFoldersSortRequest fm
        );

    }
}
