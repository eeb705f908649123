/*
 * Item node built through the parent constructor and then retagged as type 3; that constructor
 * fills the inherited title and index only.
 */
package invoice.tree;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

public class InvoiceDetailNode extends InvoiceItemNode {
    public InvoiceTitleModel detailInvoiceTitle;
    public int detailIndex;

    public InvoiceDetailNode(InvoiceTitleModel invoiceTitle, int index) {
        super(invoiceTitle, index);
        this.itemType = TYPE_3;
    }
}
