/*
 * Reply that returns the updated InvoiceTitleModel in Data, shaped like the create reply.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateInvoiceTitleResponse extends ApiResponseBase {
    /**
     * The title as saved.
     */
    public InvoiceTitleModel Data;
}
