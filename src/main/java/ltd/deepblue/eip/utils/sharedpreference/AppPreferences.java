package ltd.deepblue.eip.utils.sharedpreference;

/**
 * Settings of the app that are not tied to the signed-in user.
 */
public class AppPreferences extends BasePreference {
    private static AppPreferences instance;

    private AppPreferences() {
        super("AppPreferences");
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    /** Null until the first run has been recorded. */
    public Boolean getIsFirstRun() {
        return getBoolean("IsFirstRun");
    }

    public void setIsFirstRun(boolean firstRun) {
        putBoolean("IsFirstRun", firstRun);
    }

    public String getPrivacyPolicyUrl() {
        return getString("PrivacyPolicyUrl", null);
    }

    public void setPrivacyPolicyUrl(String url) {
        putString("PrivacyPolicyUrl", url);
    }

    public String getUserAgreementUrl() {
        return getString("UserAgreementUrl", null);
    }

    public void setUserAgreementUrl(String url) {
        putString("UserAgreementUrl", url);
    }

    /** False until the device report has gone out once. */
    public Boolean getClientTracked() {
        Boolean tracked = getBoolean("ClientTracked");
        return tracked == null ? Boolean.FALSE : tracked;
    }

    public void setClientAppCode(String clientAppCode) {
        putString("ClientAppCode", clientAppCode);
    }

    public void setPreRequestTime(long time) {
        preferences().edit().putLong("PreRequestTime", time).apply();
    }

    public String getChannel() {
        return getString("Channel", "");
    }

    public void setChannel(String channel) {
        putString("Channel", channel);
    }

    public void setDeviceId(String deviceId) {
        putString("DeviceId", deviceId);
    }

    public String getDeviceId() {
        return getString("DeviceId", null);
    }

    public void setLoginType(int loginType) {
        preferences().edit().putInt("LoginType", loginType).apply();
    }
}
