package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.io.Serializable;

/**
 * A mailbox provider the app can import invoices from. Account and AccountId are filled in
 * locally for the user's bound account of this provider.
 */
public class InvoiceEmailProvider implements Serializable {
    public String Code;
    public String Name;
    public int AccountType;
    public String SmallLogo;
    public String LargeLogo;
    public String CrawlConfig;
    public String Account;
    public String AccountId;
    public String LoginUrl;
    public String JavaScript;

    public String getName() {
        return Name;
    }

    public String getSmallLogo() {
        return SmallLogo;
    }

    public String getLargeLogo() {
        return LargeLogo;
    }

    public String getCrawlConfig() {
        return CrawlConfig;
    }

    public String getAccountId() {
        return AccountId;
    }

    public String getLoginUrl() {
        return LoginUrl;
    }

    public String getAccount() {
        return Account;
    }
}
