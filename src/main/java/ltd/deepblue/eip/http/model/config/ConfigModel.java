package ltd.deepblue.eip.http.model.config;

import java.io.Serializable;

/**
 * One client setting from the server.
 */
public class ConfigModel implements Serializable {
    public String Key;
    public String Value;
}
