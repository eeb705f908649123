/*
 * Describes one bound mailbox: its ids, account and FAccount, account and crawl types, timestamps,
 * auto-import flag, and the invoice count and total. The provider it belongs to and the saved
 * login parameters are nested inside.
 */
package ltd.deepblue.eip.http.model.crawl.invoiceemail;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A mailbox the user bound for invoice import (table InvoiceEmailAccount), with the invoice count
 * and total found for it locally.
 */
public class InvoiceEmailAccount implements Serializable {
    public String Id;
    public String UserId;
    public String Account;
    public String FAccount;
    public int AccountType;
    public String CreateTime;
    public String LastUpdateTime;
    public boolean IsAutoImport;
    /**
     * Unlike TotalCount, which is 0 by default, TotalAmount is null until something sets it.
     */
    public BigDecimal TotalAmount;
    public int TotalCount;
    public InvoiceEmailProvider InvoiceEmailProvider;
    public CrawlAccountParamModel AccountParam;
    public int CrawlType;

    public String getId() {
        return Id;
    }

    public String getAccount() {
        return Account;
    }

    public String getFAccount() {
        return FAccount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public int getTotalCount() {
        return TotalCount;
    }
}
