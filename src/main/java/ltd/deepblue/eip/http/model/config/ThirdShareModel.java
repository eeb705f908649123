package ltd.deepblue.eip.http.model.config;

import java.io.Serializable;

/**
 * A shareable web page as a client config value carries it (JSON): title, description and URL.
 */
public class ThirdShareModel implements Serializable {
    public String Title;
    public String Description;
    public String Url;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getUrl() {
        return Url;
    }
}
