package ltd.deepblue.eip.http.request.invoicetitle;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SearchInvoiceTitlesRequest extends BaseRequest {
    /**
     * Part of a company name to look up.
     */
    public String PartialName;
}
