/*
 * Adapts a saved mailbox account to CrawlLoginTask. Each getter reads either the provider's name,
 * code and crawl config or the account's own fields, and start() packs these values into the
 * TaskConfig.
 */
package ltd.deepblue.eip.helper;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Crawl of one mailbox with its saved password and the cookies of its last web login.
 */
public class EmailCrawlTask extends CrawlLoginTask {
    private final InvoiceEmailAccount account;

    public EmailCrawlTask(InvoiceEmailAccount account, boolean auto, boolean manual) {
        super(auto, manual);
        this.account = account;
    }

    @Override
    public String getPlatform() {
        return account.InvoiceEmailProvider.Name;
    }

    @Override
    public String getCode() {
        return account.InvoiceEmailProvider.Code;
    }

    @Override
    public String getAccount() {
        return account.Account;
    }

    @Override
    protected String getPassword() {
        // Without AccountParam, the password and other parameters are null, and buildParams then
        // falls back to JavaScriptCrawlBean's default map.
        return account.AccountParam != null ? account.AccountParam.getPassword() : null;
    }

    @Override
    protected String getCrawlConfig() {
        return account.InvoiceEmailProvider.getCrawlConfig();
    }

    @Override
    protected String getOtherParam() {
        return account.AccountParam != null ? account.AccountParam.getOtherParam() : null;
    }

    @Override
    protected String getCookies() {
        String cookies = UserSession.getInstance().getTitleByKey(account.Account);
        // An empty stored value becomes null, so start() skips loading cookies into the jar.
        return cookies.isEmpty() ? null : cookies;
    }
}
