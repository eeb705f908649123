package ltd.deepblue.eip.ui.adapter.model.setting;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;

/**
 * One receiving channel on the settings list: a mailbox provider or a third-party platform, and
 * the account bound to it (empty when none).
 */
public class ReceiveInvoiceSetting {
    private final InvoiceEmailProvider emailProvider;
    private final SpiderProvider spiderProvider;

    public ReceiveInvoiceSetting(InvoiceEmailProvider emailProvider) {
        this.emailProvider = emailProvider;
        this.spiderProvider = null;
    }

    public ReceiveInvoiceSetting(SpiderProvider spiderProvider) {
        this.emailProvider = null;
        this.spiderProvider = spiderProvider;
    }

    public boolean isEmailAccount() {
        return emailProvider != null;
    }

    public InvoiceEmailProvider getEmailProvider() {
        return emailProvider;
    }

    public SpiderProvider getSpiderProvider() {
        return spiderProvider;
    }

    public String getBoundAccount() {
        return isEmailAccount() ? emailProvider.Account : spiderProvider.Account;
    }
}
