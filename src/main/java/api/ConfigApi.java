/*
 * Groups the configuration endpoints: UI action configs as a flat list or a tree, category match
 * config, receive-invoice UI configs, client config and general config. getService builds the
 * Retrofit implementation on its first call and caches it in the public static field. Each method
 * posts its request object as the body and emits the parsed response once subscribed.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.GetCategoryMatchConfigRequest;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.request.config.GetClientConfigRequest;
import ltd.deepblue.eip.http.request.config.GetConfigRequest;
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest;
import ltd.deepblue.eip.http.response.GetCategoryMatchConfigResponse;
import ltd.deepblue.eip.http.response.config.GetConfigResponse;
import ltd.deepblue.eip.http.response.config.GetReceiveInvoiceUIConfigs;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsResponse;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ConfigApi {
    public static ConfigService service;

    public static ConfigService getService() {
        if (service == null) {
            service = ApiClientManager.createService(ConfigService.class);
        }
        return service;
    }

    public interface ConfigService {
        String basePath = "Config";

        /**
         * The flat and tree variants share GetUIActionConfigsRequest, so one request object can go
         * to either endpoint, and only the shape of the response differs.
         */
        @POST("Config/GetUIActionConfigs")
        Observable<GetUIActionConfigsResponse> getUIActionConfigs(@Body GetUIActionConfigsRequest request);

        @POST("Config/GetCategoryMatchConfig")
        Observable<GetCategoryMatchConfigResponse> getCategoryMatchConfig(@Body GetCategoryMatchConfigRequest request);

        @POST("Config/GetReceiveInvoiceUIConfigs")
        Observable<GetReceiveInvoiceUIConfigs> getReceiveInvoiceUIConfigs(@Body BaseRequest request);

        /**
         * GetClientConfig and GetConfig both parse into GetConfigResponse, although they take
         * different request types.
         */
        @POST("Config/GetClientConfig")
        Observable<GetConfigResponse> getClientConfig(@Body GetClientConfigRequest request);

        @POST("Config/GetUIActionConfigsTree")
        Observable<GetUIActionConfigsTreeResponse> getUIActionConfigsTree(@Body GetUIActionConfigsRequest request);

        @POST("Config/GetConfig")
        Observable<GetConfigResponse> getConfig(@Body GetConfigRequest request);

    }
}
