package ltd.deepblue.eip.utils.sharedpreference;

import ltd.deepblue.eip.AppConfig;

/**
 * The server address chosen for the app; AppConfig.API_BASE_URL until one is set.
 */
public class UrlPreference extends BasePreference {
    private static UrlPreference instance;

    private UrlPreference() {
        super("UrlPreference");
    }

    public static synchronized UrlPreference getInstance() {
        if (instance == null) instance = new UrlPreference();
        return instance;
    }

    public String getUrl() {
        return getString("Url", AppConfig.API_BASE_URL);
    }

    public void setUrl(String url) {
        putString("Url", url);
    }
}
