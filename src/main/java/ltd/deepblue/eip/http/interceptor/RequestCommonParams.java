/*
 * Merges the shared parameters from CommonRequest into outgoing POST requests, both into the body
 * and as headers. addCommonParams picks a rebuild strategy from the body. A JSON body is decoded
 * to a map, merged and re-encoded. Form and multipart bodies are rebuilt with the common fields
 * first and the original fields after them. All three branches then call addNonEmptyParams.
 * Requests with other methods are returned unchanged, and POST bodies of other types only pick up
 * the offline cache setting.
 */
package ltd.deepblue.eip.http.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.request.CommonRequest;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.NetworkUtils2;
import logging.Logger;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

public class RequestCommonParams {

    /**
     * 将非空的公共参数设置为请求头，替换已有的同名请求头
     */
    private static void addNonEmptyParams(Map<String, String> commonParams, Request.Builder originalRequest) {
        for (Map.Entry<String, String> itemEntry : commonParams.entrySet()) {
            if (!TextUtils.isEmpty(itemEntry.getValue())) {
                // Removing the header first leaves exactly one value under that name, even if the
                // request already carried one.
                originalRequest.removeHeader(itemEntry.getKey());
                originalRequest.addHeader(itemEntry.getKey(), itemEntry.getValue());
            }
        }
    }

    public static Request addCommonParams(Request request) throws IOException {
        // 添加全局参数
        CommonRequest commonRequest = CommonRequest.getInstance();
        Map<String, String> commonParams = commonRequest.getMap();

        // post请求才添加参数
        if (request.method().equals("POST")) {
            // The original content type is kept so the rebuilt JSON body goes out with the same
            // type and charset. A type such as application/json; charset=utf-8 has the subtype
            // "json", which selects the first branch.
            MediaType oldType = request.body().contentType();
            String mediaType = oldType.subtype();
            Request.Builder originalRequest = request.newBuilder();
            // Unfortunately, if you want to read the contents of a request body with this property, you must write the contents to a Buffer.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);

            // When offline, FORCE_CACHE is set on both the request and the builder, so whichever
            // one is finally returned asks for a cached response only.
            if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
                CacheControl cacheControl = CacheControl.FORCE_CACHE;
                request = request.newBuilder().cacheControl(cacheControl).build();
                originalRequest.cacheControl(cacheControl);
                Logger.logWithTag("Okhttp", "no network");
            }

            if (mediaType.equals("json")) {
                Gson gson = GsonUtils.getGson();
                String jsonStrOld = buffer.readUtf8();

                Type stringType = new TypeToken<HashMap<String, String>>(){}.getType();
                Type objType = new TypeToken<HashMap<String, Object>>(){}.getType();
                // 相同的参数以新的为准
                Map<String, Object> params = null;
                try{
                    // Decoding into a string map fails when any value is a number, object or
                    // array, and the retry keeps such values as generic objects. An empty or
                    // "null" body decodes to null and is replaced by an empty map just below.
                    params = gson.fromJson(jsonStrOld, stringType);
                } catch (Exception ex){
                    params = gson.fromJson(jsonStrOld, objType);
                }
                if (params == null) {
                    params = new HashMap<>();
                }
                // Common values overwrite body keys of the same name. For example,
                // {"a":"1","b":"2"} with common {"b":"9"} becomes {"a":"1","b":"9"}.
                params.putAll(commonParams);
                RequestBody body = RequestBody.create(oldType, gson.toJson(params));
                originalRequest.post(body);
                addNonEmptyParams(commonParams, originalRequest);
                request = originalRequest.build();
            } else if (request.body() instanceof FormBody) {
                FormBody.Builder formBody = new FormBody.Builder();
                if (commonParams.size() > 0) {
                    for (Map.Entry<String, String> itemEntry : commonParams.entrySet()) {
                        // Form fields with the same name are not merged. A name present in both
                        // the common map and the old body appears twice, with the common value
                        // first.
                        formBody.add(itemEntry.getKey(), itemEntry.getValue());
                    }
                }
                // 再新的请求体中拷贝旧的参数
                FormBody oldBody = (FormBody) request.body();
                if (oldBody != null) {
                    int paramSize = oldBody.size();
                    if (paramSize > 0) {
                        for (int i = 0; i < paramSize; i++) {
                            formBody.add(oldBody.name(i), oldBody.value(i));
                        }
                    }
                }
                originalRequest.post(formBody.build());
                addNonEmptyParams(commonParams, originalRequest);
                request = originalRequest.build();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (commonParams.size() > 0) {
                    for (Map.Entry<String, String> itemEntry : commonParams.entrySet()) {
                        multipartBody.addFormDataPart(itemEntry.getKey(), itemEntry.getValue());
                    }
                }

                // 再新的请求体中拷贝旧的参数
                MultipartBody oldBody = (MultipartBody) request.body();
                List<MultipartBody.Part> parts = oldBody.parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        multipartBody.addPart(part);
                    }
                }
                originalRequest.post(multipartBody.build());
                addNonEmptyParams(commonParams, originalRequest);
                request = originalRequest.build();
            }
        }
        return request;
    }
}
