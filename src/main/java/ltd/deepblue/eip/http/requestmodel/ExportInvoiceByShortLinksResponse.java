/*
 * Extends ApiResponseBase with the ShortLink string returned for an export.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ExportInvoiceByShortLinksResponse extends ApiResponseBase {
    public String ShortLink;
}
