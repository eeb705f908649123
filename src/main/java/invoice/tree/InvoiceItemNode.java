/*
 * Tree node pairing an invoice title model with an index and tagged item type 1; the detail node
 * subclass reuses this constructor.
 */
package invoice.tree;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

public class InvoiceItemNode extends InvoiceTreeNode {
    public InvoiceTitleModel invoiceTitle;
    public int index;

    public InvoiceItemNode(InvoiceTitleModel invoiceTitle, int index) {
        super();
        this.invoiceTitle = invoiceTitle;
        this.index = index;
        this.itemType = TYPE_1;
    }
}
