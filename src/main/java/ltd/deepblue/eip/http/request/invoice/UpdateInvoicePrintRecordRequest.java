/*
 * A print record Id and its new HadPrint flag, which is false unless assigned.
 */
package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateInvoicePrintRecordRequest extends BaseRequest {
    public String Id;
    public boolean HadPrint;
}
