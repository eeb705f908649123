/*
 * Parses the map an Alipay authorisation call returns. The three top-level entries are copied by
 * exact key, then the result string is split on '&' and the open id, auth code and result code are
 * cut out of its key=value pieces, optionally without surrounding double quotes. All parsing
 * happens in the constructor; the getters only read what it set and give null for anything absent.
 */
package ltd.deepblue.eip.http.model.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay authorisation: resultStatus, memo and the result string, from
 * which result_code and auth_code are read.
 */
public class AliPayAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * A null map leaves every field null. When a key appears twice in the result string, the later
     * piece wins.
     */
    public AliPayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = entry.getValue();
            }
        }
        // Without a result string none of the three codes can be read, so they stay null.
        if (result == null) {
            return;
        }
        // Example with removeBrackets true: auth_code="A1"&result_code="200" splits into two
        // pieces, giving authCode A1 and resultCode 200.
        for (String value : result.split("&")) {
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = valueOf("alipay_open_id=", value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = valueOf("auth_code=", value, removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = valueOf("result_code=", value, removeBrackets);
            }
        }
    }

    /**
     * Returns what follows key in pair, so pair must begin with key including its '='. With
     * removeBrackets, one pair of enclosing double quotes is dropped. The length check leaves a
     * lone " as it is, since it both starts and ends with a quote.
     */
    private static String valueOf(String key, String pair, boolean removeBrackets) {
        String value = pair.substring(key.length());
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
