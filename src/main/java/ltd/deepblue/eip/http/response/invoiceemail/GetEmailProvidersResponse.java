/*
 * Answer whose Data is a list of InvoiceEmailProvider entries; getData returns that list reference
 * itself, possibly null.
 */
package ltd.deepblue.eip.http.response.invoiceemail;

import java.util.List;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetEmailProvidersResponse extends ApiResponseBase {
    public List<InvoiceEmailProvider> Data;

    public List<InvoiceEmailProvider> getData() {
        return Data;
    }
}
