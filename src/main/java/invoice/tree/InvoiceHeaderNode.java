/*
 * Top-level tree node holding one invoice title model, tagged item type 2, which also serves as
 * its level.
 */
package invoice.tree;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

public class InvoiceHeaderNode extends InvoiceTreeNode {
    public InvoiceTitleModel invoiceTitle;

    public InvoiceHeaderNode(InvoiceTitleModel invoiceTitle) {
        super();
        this.invoiceTitle = invoiceTitle;
        this.itemType = TYPE_2;
    }
}
