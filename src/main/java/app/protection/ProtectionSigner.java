package app.protection;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ltd.deepblue.eip.http.response.apiprotection.GetProtectionTokenResponse;

/**
 * Signs a protected request (the "Protection" header): the token the server handed out, a
 * timestamp, and an HMAC-SHA256 over both with the key that came with the token.
 */
public class ProtectionSigner {
    public static String buildProtectionJson(GetProtectionTokenResponse response) {
        long timestamp = System.currentTimeMillis();
        JsonObject json = new JsonObject();
        json.addProperty("Token", response.Token);
        json.addProperty("Timestamp", timestamp);
        json.addProperty("Signature", sign(response.Key, response.Token + timestamp));
        return json.toString();
    }

    static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
