package ltd.deepblue.eip.http.request.invoice.builder;

import java.util.List;

import ltd.deepblue.eip.http.request.invoice.RestoreInvoicesRequest;

/**
 * Builds a RestoreInvoicesRequest for the ids of the invoices to bring back from the recycle bin.
 */
public class RestoreInvoicesRequestBuilder {
    private final RestoreInvoicesRequest request = new RestoreInvoicesRequest();

    public RestoreInvoicesRequestBuilder Ids(List<String> ids) {
        request.Ids = ids;
        return this;
    }

    public RestoreInvoicesRequest build() {
        return request;
    }
}
