package ltd.deepblue.eip.http.model.crawl.spider;

import java.io.Serializable;

/**
 * A third-party platform invoices can be collected from. CacheConfig is the address of its
 * offline page package, CacheVersion that package's version.
 */
public class SpiderProvider implements Serializable {
    public String Code;
    public String Name;
    public String CacheConfig;
    public int CacheVersion;
    public String SmallLogo;
    public String LargeLogo;
    public String LoginUrl;
    public String MakeInvoiceUrl;
    public String JavaScript;
    public String CrawlConfig;
    public String Account;

    public String getCode() {
        return Code;
    }
}
