package ltd.deepblue.eip.http.request.invoicetitle;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SearchInvoiceTitleDetailRequest extends BaseRequest {
    /**
     * Code of a company found by SearchInvoiceTitles.
     */
    public String Code;
}
