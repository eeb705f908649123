package ltd.deepblue.eip.http.model.crawl.spider;

import java.io.Serializable;

/**
 * A third-party platform account bound to the user: its id, login account and platform code.
 */
public class CrawlAccount implements Serializable {
    public String Id;
    public String Account;
    public String Code;
}
