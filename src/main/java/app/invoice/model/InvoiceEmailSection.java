/*
 * A row for a sectioned list adapter. It is either a header with a title or an item that wraps a
 * UIActionItem. Three optional references are attached through setters without checks, so each one
 * stays null until its setter is called.
 */
package app.invoice.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;

import model.TaskCrawlState;

public class InvoiceEmailSection extends SectionEntity<UIActionItem> {

    private TaskCrawlState config;
    private InvoiceEmailAccount account;
    private CrawlAccountParamModel crawlParam;

    /**
     * Header row; the flag and the title go straight to SectionEntity.
     */
    public InvoiceEmailSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Item row that carries the action item as its data.
     */
    public InvoiceEmailSection(UIActionItem uiActionItem) {
        super(uiActionItem);
    }

    public TaskCrawlState getConfig() {
        return config;
    }

    public InvoiceEmailAccount getAccount() {
        return account;
    }

    public CrawlAccountParamModel getCrawlParam() {
        return crawlParam;
    }

    public void setAccount(InvoiceEmailAccount account) {
        this.account = account;
    }

    public void setConfig(TaskCrawlState config) {
        this.config = config;
    }

    public void setCrawlParam(CrawlAccountParamModel crawlParam) {
        this.crawlParam = crawlParam;
    }
}
