/*
 * Request body for one page of invoices from a named third-party source, set through the Builder;
 * note that the Builder's lower-case isNew setter fills the IsNew field.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetThirdPartyInvoicesRequest extends BaseRequest {
    public String ThirdPartyName;
    public boolean IsNew;
    /**
     * Cookie text sent along with the request, exactly as given to the builder.
     */
    public String CookieAppend;
    /**
     * PageIndex and PageSize stay 0 unless the builder sets them.
     */
    public int PageIndex;
    public int PageSize;

    /** Builds the request for one page of a third-party source's invoices, seen with the given cookies. */
    public static class Builder {
        private final GetThirdPartyInvoicesRequest request = new GetThirdPartyInvoicesRequest();

        public Builder ThirdPartyName(String thirdPartyName) {
            request.ThirdPartyName = thirdPartyName;
            return this;
        }

        public Builder isNew(boolean isNew) {
            request.IsNew = isNew;
            return this;
        }

        public Builder CookieAppend(String cookieAppend) {
            request.CookieAppend = cookieAppend;
            return this;
        }

        public Builder PageIndex(int pageIndex) {
            request.PageIndex = pageIndex;
            return this;
        }

        public Builder PageSize(int pageSize) {
            request.PageSize = pageSize;
            return this;
        }

        /**
         * Returns the single instance the builder has been filling; it is not copied, so reuse of
         * the builder changes it.
         */
        public GetThirdPartyInvoicesRequest build() {
            return request;
        }
    }
}
