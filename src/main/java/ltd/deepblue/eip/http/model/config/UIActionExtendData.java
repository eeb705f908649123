package ltd.deepblue.eip.http.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * Extra settings of a web-collection action: how the login page is judged logged in
 * (ExtendType 0 by cookies, 1 by a URL pattern, 2 by running the page script), and which
 * third-party source the invoices are then fetched from.
 */
public class UIActionExtendData implements Serializable {
    public int ExtendType;
    public String JavaScript;
    public String Regex;
    public List<List<String>> LoginCookie;
    public String ThirdPartyName;

    public String getJavaScript() {
        return JavaScript;
    }

    public String getRegex() {
        return Regex;
    }
}
