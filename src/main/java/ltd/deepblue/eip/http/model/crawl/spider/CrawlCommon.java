package ltd.deepblue.eip.http.model.crawl.spider;

import java.io.Serializable;

/**
 * A third-party platform as a crawl or invoicing screen is handed it: its code and display name.
 */
public class CrawlCommon implements Serializable {
    public String Code;
    public String Name;
    public String SmallLogo;
    public String LargeLogo;
    public String LoginUrl;
    public String MakeInvoiceUrl;
    public String JavaScript;
    public String CacheConfig;
    public String CrawlConfig;
    public int CrawlType;
    public String Account;
    public String AccountPassWord;
    public String otherParam;

    public CrawlCommon() {
    }

    /** The platform's settings as the provider list gives them; no account yet. */
    public CrawlCommon(SpiderProvider provider) {
        Code = provider.Code;
        Name = provider.Name;
        SmallLogo = provider.SmallLogo;
        LargeLogo = provider.LargeLogo;
        LoginUrl = provider.LoginUrl;
        MakeInvoiceUrl = provider.MakeInvoiceUrl;
        JavaScript = provider.JavaScript;
        CacheConfig = provider.CacheConfig;
        CrawlConfig = provider.CrawlConfig;
    }
}
