/*
 * Request body for one profile change, filled through its nested Builder, whose setters each write
 * one field and return the builder so calls can be chained before build.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Changes one part of the user's profile; OperationType says which (1 head picture, 2 nickname,
 * 3 account, 4 safe e-mail, 5 last days, 6 novice guide).
 */
public class SaveUserInfoRequest extends BaseRequest {
    public int OperationType;
    public String NickName;
    public String SafeEmail;
    /**
     * LastDays is sent as text, not as a number.
     */
    public String LastDays;
    public boolean NoviceBoot;
    public String Account;
    public String ValidCode;

    public static class Builder {
        private final SaveUserInfoRequest request = new SaveUserInfoRequest();

        /**
         * Left unset, OperationType stays 0, which matches none of the operations listed above.
         */
        public Builder OperationType(int value) {
            request.OperationType = value;
            return this;
        }

        public Builder NickName(String value) {
            request.NickName = value;
            return this;
        }

        public Builder SafeEmail(String value) {
            request.SafeEmail = value;
            return this;
        }

        public Builder LastDays(String value) {
            request.LastDays = value;
            return this;
        }

        public Builder NoviceBoot(boolean value) {
            request.NoviceBoot = value;
            return this;
        }

        public Builder Account(String value) {
            request.Account = value;
            return this;
        }

        public Builder ValidCode(String value) {
            request.ValidCode = value;
            return this;
        }

        /**
         * Returns the same instance the builder has been filling; calling build twice yields one
         * shared object, and setter calls made later still change it.
         */
        public SaveUserInfoRequest build() {
            return request;
        }
    }
}
