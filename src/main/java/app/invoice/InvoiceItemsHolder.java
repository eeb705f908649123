package app.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * Event: the invoice list shown in the details pager changed (an invoice was removed); items is
 * the list as it is now.
 */
public class InvoiceItemsHolder {
    public List<InvoiceItemModel> items;
}
