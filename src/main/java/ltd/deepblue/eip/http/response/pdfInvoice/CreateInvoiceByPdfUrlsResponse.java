/*
 * Reply type that adds nothing to ApiResponseBase's members.
 */
package ltd.deepblue.eip.http.response.pdfInvoice;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateInvoiceByPdfUrlsResponse extends ApiResponseBase {
}
