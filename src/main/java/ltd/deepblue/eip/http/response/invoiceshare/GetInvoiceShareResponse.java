/*
 * Reply that carries one InvoiceShare in the public Data field, alongside ApiResponseBase's
 * members.
 */
package ltd.deepblue.eip.http.response.invoiceshare;

import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceShareResponse extends ApiResponseBase {
    public InvoiceShare Data;
}
