/*
 * Gives the reimbursement Id and the Email address to send its print to; both stay null until set.
 */
package ltd.deepblue.eip.http.request.reimburse;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SendReimbursePrintEmailRequest extends BaseRequest {
    public String Email;
    public String Id;

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setId(String id) {
        this.Id = id;
    }
}
