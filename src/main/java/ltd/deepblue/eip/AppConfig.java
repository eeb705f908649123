package ltd.deepblue.eip;

/**
 * Build-time settings. The server address is only the default: LoginPreference and UrlPreference
 * hold the address in use.
 */
public class AppConfig {
    public static final String API_BASE_URL = "https://api.example/api/";
    /** Connect, read and write timeout, in milliseconds. */
    public static final long TIMEOUT = 30000;
    /** The largest file accepted for upload, in bytes. */
    public static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
    /** The longest side, in pixels, a photo is scaled down to before upload. */
    public static final long maxImageSize = 1600;

    /**
     * The alias type the push service files the user id under.
     */
    public static final String PUSH_ALIAS_TYPE = "userId";
}
