/*
 * Request body holding one Id; the no-argument constructor leaves it null.
 */
package ltd.deepblue.eip.http.request.config;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class MomentLikeRequest extends BaseRequest {
    public String Id;

    public MomentLikeRequest() {
    }

    public MomentLikeRequest(String id) {
        Id = id;
    }
}
