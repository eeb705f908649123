/*
 * Names the email account to remove by its Id, set directly or through setId.
 */
package ltd.deepblue.eip.http.request.invoiceemail;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteEmailAccountRequest extends BaseRequest {
    public String Id;

    public void setId(String id) {
        Id = id;
    }
}
