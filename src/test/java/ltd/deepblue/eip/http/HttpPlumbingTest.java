/*
 * Checks two pieces of the HTTP layer without any server. RequestCommonParams.addCommonParams must
 * merge the shared parameters into JSON bodies, form bodies and headers. ResponseCallback must
 * route each response or error to success, warning or a message, with finish after each one.
 * Recorder logs every callback in order, so one list assertion checks both the routing and the
 * trailing finish.
 */
package ltd.deepblue.eip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.interceptor.RequestCommonParams;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpPlumbingTest {

    /**
     * Reads a request body back as UTF-8 text by writing it into an okio Buffer. body() must be
     * non-null, so this only works on requests built with a body.
     */
    private static String bodyText(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void commonParamsAreMergedIntoJsonAndFormBodiesAndHeaders() throws Exception {
        Request json = RequestCommonParams.addCommonParams(new Request.Builder().url("http://127.0.0.1/api/A/B")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"Name\":\"x\",\"Platform\":\"iOS\"}")).build());
        JsonObject merged = JsonParser.parseString(bodyText(json)).getAsJsonObject();
        assertEquals("x", merged.get("Name").getAsString());
        // The caller sent Platform "iOS", and the common value replaces it, while Name passes
        // through unchanged.
        assertEquals("Android", merged.get("Platform").getAsString());
        assertEquals("37", merged.get("ApiVersion").getAsString());
        assertEquals("Android", json.header("Platform"));

        Request form = RequestCommonParams.addCommonParams(new Request.Builder().url("http://127.0.0.1/api/A/B")
                .post(new FormBody.Builder().add("Name", "x y").build()).build());
        // The cast holds only if addCommonParams keeps a form body as a FormBody rather than
        // turning it into JSON.
        FormBody body = (FormBody) form.body();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) names.add(body.name(i) + "=" + body.value(i));
        // Form names and values are read decoded, so "x y" keeps its space.
        assertTrue(names.contains("Name=x y"));
        assertTrue(names.contains("Platform=Android"));
    }

    private static class Recorder extends ResponseCallback<ApiResponseBase> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(ApiResponseBase response) {
            calls.add("success " + response.ResCode);
        }

        @Override
        protected void onWarning(ApiResponseBase response) {
            calls.add("warning");
        }

        @Override
        protected void showMessage(String message) {
            calls.add("message " + message);
        }

        @Override
        protected void onFinish() {
            calls.add("finish");
        }
    }

    private static ApiResponseBase response(int resCode, int warnCode, String msg) {
        ApiResponseBase response = new ApiResponseBase();
        response.ResCode = resCode;
        response.WarnCode = warnCode;
        response.Msg = msg;
        return response;
    }

    @Test
    public void responsesAreRoutedByResultCode() {
        Recorder recorder = new Recorder();
        // Four inputs trace four routes. ResCode 1054 with WarnCode 0 reaches onSuccess, and
        // WarnCode 3005 sends the next one to onWarning. A message on 1001 is shown as is, and a
        // ConnectException shows the eip_request_fail string; each route ends with one finish.
        recorder.onNext(response(1054, 0, null));
        recorder.onNext(response(1000, 3005, null));
        recorder.onNext(response(1001, 0, "参数错误"));
        recorder.onError(new ConnectException());
        assertEquals(List.of("success 1054", "finish", "warning", "finish", "message 参数错误", "finish",
                "message " + App.getAppContext().getString(R.string.eip_request_fail), "finish"), recorder.calls);
    }
}
