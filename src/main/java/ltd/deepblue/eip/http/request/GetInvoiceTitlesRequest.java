/*
 * Request body choosing whether person titles, enterprise titles or both are loaded; each flag
 * stays false unless the Builder sets it.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoiceTitlesRequest extends BaseRequest {
    public boolean LoadPerson;
    public boolean LoadEnterprise;

    public static class Builder {
        private final GetInvoiceTitlesRequest request = new GetInvoiceTitlesRequest();

        public Builder LoadPerson(boolean loadPerson) {
            request.LoadPerson = loadPerson;
            return this;
        }

        public Builder LoadEnterprise(boolean loadEnterprise) {
            request.LoadEnterprise = loadEnterprise;
            return this;
        }

        /**
         * Returns the held instance itself, so every build call gives the same object.
         */
        public GetInvoiceTitlesRequest build() {
            return request;
        }
    }
}
