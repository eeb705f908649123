package ltd.deepblue.eip.http.model.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What a platform's login page script reports through the web bridge: status (1 logged in,
 * 2 working, -1 failed), the account and password typed, and the page's other parameters.
 */
public class JavaScriptCrawlBean {
    public int status;
    public String account;
    public String password;
    public Map<String, Object> otherParam;

    /** The parameters a login starts with: neither remember the account nor simplify. */
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("rememberAccount", 0d);
        map.put("needSimplify", 0d);
        return map;
    }
}
