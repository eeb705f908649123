/*
 * Request body carrying only a new password, with no old one; its Builder's build returns the very
 * instance it filled.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class SetPasswordRequest extends BaseRequest {
    public String NewPassword;

    public static class Builder {
        private final SetPasswordRequest request = new SetPasswordRequest();

        public Builder NewPassword(String value) {
            request.NewPassword = value;
            return this;
        }

        public SetPasswordRequest build() {
            return request;
        }
    }
}
