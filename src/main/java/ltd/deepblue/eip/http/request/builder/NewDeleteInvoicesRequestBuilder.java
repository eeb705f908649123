package ltd.deepblue.eip.http.request.builder;

import java.util.List;

import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;

/**
 * Builds a NewDeleteInvoicesRequest: the invoice ids and the delete type (0 to the recycle bin, 1
 * for good).
 */
public class NewDeleteInvoicesRequestBuilder {
    private final NewDeleteInvoicesRequest request = new NewDeleteInvoicesRequest();

    public NewDeleteInvoicesRequestBuilder Ids(List<String> ids) {
        request.Ids = ids;
        return this;
    }

    public NewDeleteInvoicesRequestBuilder DeleteType(int deleteType) {
        request.DeleteType = deleteType;
        return this;
    }

    /** True empties the whole recycle bin, with no ids. */
    public NewDeleteInvoicesRequestBuilder IsClear(boolean isClear) {
        request.IsClear = isClear;
        return this;
    }

    public NewDeleteInvoicesRequest build() {
        return request;
    }
}
