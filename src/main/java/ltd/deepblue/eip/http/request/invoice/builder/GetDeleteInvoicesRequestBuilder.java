package ltd.deepblue.eip.http.request.invoice.builder;

import ltd.deepblue.eip.http.request.invoice.GetDeleteInvoicesRequest;

/**
 * Builds a GetDeleteInvoicesRequest: the page the results are cached under and the search word.
 */
public class GetDeleteInvoicesRequestBuilder {
    private final GetDeleteInvoicesRequest request = new GetDeleteInvoicesRequest();

    public GetDeleteInvoicesRequestBuilder PageName(String pageName) {
        request.PageName = pageName;
        return this;
    }

    public GetDeleteInvoicesRequestBuilder Keyword(String keyword) {
        request.Keyword = keyword;
        return this;
    }

    public GetDeleteInvoicesRequest build() {
        return request;
    }
}
