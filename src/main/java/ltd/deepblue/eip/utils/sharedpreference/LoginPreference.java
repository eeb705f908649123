/*
 * Keeps the sign-in session in its own preferences file: both tokens, the user id, the user info
 * as JSON text, the API base address, and the IM host and port. Clearing the login removes the
 * session keys in one edit but keeps BaseUrl, Ip and Port.
 */
package ltd.deepblue.eip.utils.sharedpreference;

import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.utils.GsonUtils;

/**
 * What the sign-in leaves behind: tokens, the user id and info, and the server address in use.
 */
public class LoginPreference extends BasePreference {
    private static LoginPreference instance;

    private LoginPreference() {
        super("LoginPreference");
    }

    public static synchronized LoginPreference getInstance() {
        if (instance == null) instance = new LoginPreference();
        return instance;
    }

    public String getToken() {
        // Returns an empty string, not null, when no token is stored.
        return getString("Token", "");
    }

    public String getRefreshToken() {
        return getString("RefreshToken", "");
    }

    public void saveTokens(String token, String refreshToken) {
        // Both tokens go through one editor, so they are applied together and never only one of
        // them.
        preferences().edit().putString("Token", token).putString("RefreshToken", refreshToken).apply();
    }

    public void clearTokens() {
        preferences().edit().remove("Token").remove("RefreshToken").apply();
    }

    public String getUserId() {
        return getString("UserId", "");
    }

    public void saveUserId(String userId) {
        putString("UserId", userId);
    }

    public void saveUserInfo(UserInfoModel userInfo) {
        putString("UserInfo", GsonUtils.toJson(userInfo));
    }

    /** Signs out: tokens, user id and user info go; the server address stays. */
    public void clearLoginInfo() {
        preferences().edit().remove("Token").remove("RefreshToken").remove("UserId").remove("UserInfo").apply();
    }

    public String getBaseUrl() {
        // Until setBaseUrl has stored a value, the address comes from UrlPreference, which itself
        // falls back to AppConfig.API_BASE_URL.
        return getString("BaseUrl", UrlPreference.getInstance().getUrl());
    }

    public void setBaseUrl(String baseUrl) {
        putString("BaseUrl", baseUrl);
    }

    public String getIp() {
        return getString("Ip", null);
    }

    public int getPort() {
        // Returns 0 while setImAddress has never run.
        return preferences().getInt("Port", 0);
    }

    /** The IM server's address (the message long connection). */
    public void setImAddress(String ip, int port) {
        preferences().edit().putString("Ip", ip).putInt("Port", port).apply();
    }
}
