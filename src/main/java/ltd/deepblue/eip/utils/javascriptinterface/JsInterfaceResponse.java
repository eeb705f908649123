package ltd.deepblue.eip.utils.javascriptinterface;

import com.google.gson.Gson;

/**
 * What the app answers the web page through the JavaScript bridge: a state Code (0 a scanned
 * content, 1 and 2 connection states) and the Content, if any. toString gives the JSON.
 */
public class JsInterfaceResponse {
    public int Code;
    public String Content;

    public static JsInterfaceResponse ofCode(int code) {
        JsInterfaceResponse response = new JsInterfaceResponse();
        response.Code = code;
        return response;
    }

    public static JsInterfaceResponse ofContent(String content) {
        JsInterfaceResponse response = new JsInterfaceResponse();
        response.Content = content;
        return response;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
