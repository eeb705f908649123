/*
 * Reply that holds an InvoiceShare in Data and a ThirdShare in a field of the same name; only Data
 * has a getter.
 */
package ltd.deepblue.eip.http.response.invoiceshare;

import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;
import ltd.deepblue.eip.http.model.invoiceshare.ThirdShare;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateInvoiceShareResponse extends ApiResponseBase {
    public InvoiceShare Data;
    public ThirdShare ThirdShare;

    public InvoiceShare getData() {
        return Data;
    }
}
