/*
 * Answer with one PrintRecord in PrintData and a ShareFileUrl string beside it.
 */
package ltd.deepblue.eip.http.response.invoice;

import ltd.deepblue.eip.http.model.invoice.PrintRecord;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class PreviewInvoicePrintResponse extends ApiResponseBase {
    public PrintRecord PrintData;
    public String ShareFileUrl;
}
