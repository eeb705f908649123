/*
 * Asks for the shares of one invoice, given by its InvoiceId field.
 */
package ltd.deepblue.eip.http.request.invoiceshare;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoiceSharesRequest extends BaseRequest {
    public String InvoiceId;
}
