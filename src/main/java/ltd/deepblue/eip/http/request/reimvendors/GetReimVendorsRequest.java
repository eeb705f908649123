/*
 * An empty subclass: every field an instance has comes from BaseRequest.
 */
package ltd.deepblue.eip.http.request.reimvendors;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetReimVendorsRequest extends BaseRequest {
}
