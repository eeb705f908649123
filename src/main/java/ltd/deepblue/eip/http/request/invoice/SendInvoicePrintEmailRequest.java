/*
 * Pairs a print record's PrintId with the Email address to send it to; both stay null until their
 * setters run.
 */
package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SendInvoicePrintEmailRequest extends BaseRequest {
    public String Email;
    public String PrintId;

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setPrintId(String printId) {
        this.PrintId = printId;
    }
}
