/*
 * Answer wrapping one InvoiceTitlesModel page, which getInvoiceTitles returns as is, possibly
 * null.
 */
package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceTitlesResult extends ApiResponseBase {
    public InvoiceTitlesModel InvoiceTitles;

    public InvoiceTitlesModel getInvoiceTitles() {
        return InvoiceTitles;
    }
}
