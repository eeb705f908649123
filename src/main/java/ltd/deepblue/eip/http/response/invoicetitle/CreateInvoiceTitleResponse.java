package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateInvoiceTitleResponse extends ApiResponseBase {
    /**
     * The title as saved, with its new Id.
     */
    public InvoiceTitleModel Data;
}
