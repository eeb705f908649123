package ltd.deepblue.eip;

/**
 * Build-time settings. The server address is only the default: LoginPreference and UrlPreference
 * hold the address in use.
 */
public class AppConfig {
    public static final String API_BASE_URL = "https://api.example/api/";
    /** Connect, read and write timeout, in milliseconds. */
    public static final long TIMEOUT = 30000;
}
