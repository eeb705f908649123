/*
 * An empty subclass: every field an instance has comes from BaseRequest.
 */
package ltd.deepblue.eip.http.request.reimburse;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class PreviewReimburseImageRequest extends BaseRequest {
}
