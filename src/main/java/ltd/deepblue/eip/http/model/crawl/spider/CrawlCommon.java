package ltd.deepblue.eip.http.model.crawl.spider;

import java.io.Serializable;

/**
 * A third-party platform as a crawl or invoicing screen is handed it: its code and display name.
 */
public class CrawlCommon implements Serializable {
    public String Code;
    public String Name;
}
