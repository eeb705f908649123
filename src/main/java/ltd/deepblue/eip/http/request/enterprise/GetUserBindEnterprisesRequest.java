/*
 * A request with one public boolean, Native, which is false until set directly or through
 * setNative.
 */
package ltd.deepblue.eip.http.request.enterprise;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetUserBindEnterprisesRequest extends BaseRequest {
    public boolean Native;

    public void setNative(boolean isNative) {
        Native = isNative;
    }
}
