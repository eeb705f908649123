/*
 * Reply that carries a list of InvoiceShare objects in Data.
 */
package ltd.deepblue.eip.http.response.invoiceshare;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceSharesResponse extends ApiResponseBase {
    /**
     * Starts as an empty ArrayList rather than null when the object is built.
     */
    public List<InvoiceShare> Data = new ArrayList<>();
}
