/*
 * Request body for deleting invoice titles, set field by field through its Builder.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteInvoiceTitleRequest extends BaseRequest {
    /**
     * 0 deletes the titles named in Ids.
     */
    public int DeleteType;
    /**
     * Ids of the titles to delete.
     */
    public String Ids;

    public static class Builder {
        private final DeleteInvoiceTitleRequest request = new DeleteInvoiceTitleRequest();

        public Builder DeleteType(int deleteType) {
            request.DeleteType = deleteType;
            return this;
        }

        /**
         * Ids is a single string, not a list, however many titles it names.
         */
        public Builder Ids(String ids) {
            request.Ids = ids;
            return this;
        }

        /**
         * Hands back the one instance the builder holds; setters called afterwards still modify
         * it.
         */
        public DeleteInvoiceTitleRequest build() {
            return request;
        }
    }
}
