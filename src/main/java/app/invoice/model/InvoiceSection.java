/*
 * A row for the sectioned invoice list: either a header with a title or an item that holds one
 * invoice model.
 */
package app.invoice.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

public class InvoiceSection extends SectionEntity<InvoiceItemModel>{

    public InvoiceSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public InvoiceSection(InvoiceItemModel invoiceItemModel) {
        super(invoiceItemModel);
    }
}
