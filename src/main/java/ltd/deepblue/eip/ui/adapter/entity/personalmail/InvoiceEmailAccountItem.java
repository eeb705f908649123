/*
 * Wraps one mailbox account so the mailbox list can give it its own row layout. The account field
 * is public and can be replaced after construction.
 */
package ltd.deepblue.eip.ui.adapter.entity.personalmail;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;

/**
 * Row (item type 4) showing one bound mailbox.
 */
public class InvoiceEmailAccountItem extends MailListItem {
    public InvoiceEmailAccount account;

    public InvoiceEmailAccountItem(InvoiceEmailAccount account) {
        this.account = account;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
