/*
 * Request adding one EmailId string to what BaseRequest holds.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class ReParseEmailInvoicesRequest extends BaseRequest {
    public String EmailId;
}
