/*
 * Request body carrying the current and the new password, filled through its nested Builder.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class ChangePasswordRequest extends BaseRequest {
    public String OldPassword;
    public String NewPassword;

    public static class Builder {
        private final ChangePasswordRequest request = new ChangePasswordRequest();

        public Builder OldPassword(String value) {
            request.OldPassword = value;
            return this;
        }

        public Builder NewPassword(String value) {
            request.NewPassword = value;
            return this;
        }

        /**
         * Returns the builder's one instance, not a copy, so setter calls made afterwards still
         * change it.
         */
        public ChangePasswordRequest build() {
            return request;
        }
    }
}
