/*
 * Reply with a title, a description and a Url as plain strings; only Url has a getter.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoiceTitleShareInfoResponse extends ApiResponseBase {
    public String Title;
    public String Description;
    public String Url;

    public String getUrl() {
        return Url;
    }
}
