/*
 * Builds the fixed fields of an Alipay account authorisation request and turns any such map into a
 * sorted, URL-encoded query string. Sorting in buildParamString makes the order of
 * buildAuthParams' HashMap irrelevant.
 */
package ltd.deepblue.eip.utils.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of an Alipay authorisation request (auth_info), and their string form.
 */
public class AlipayParams {

    public static Map<String, String> buildAuthParams(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("method", "alipay.open.auth.sdk.code.get");
        params.put("app_id", appId);
        params.put("app_name", "mc");
        params.put("biz_type", "openservice");
        params.put("pid", pid);
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "kuaijie");
        params.put("target_id", targetId);
        params.put("auth_type", "AUTHACCOUNT");
        // rsa2 only picks the sign_type value; nothing here signs the string.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return params;
    }

    /**
     * key=value pairs, keys in alphabetical order, values URL-encoded, joined with '&'.
     */
    public static String buildParamString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order compares characters by code, so "apiname" comes before "app_id"
        // ('i' before 'p'), and "app_id" before "app_name". For {scope=kuaijie, app_id=a b} the
        // result is "app_id=a+b&scope=kuaijie". An empty map gives an empty string.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(params.get(key)));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value is written as an empty one, as in "pid="; keys themselves are not
            // encoded.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
