/*
 * Answer holding one InvoiceEmailAccount in Data; getData returns the field as stored, so it is
 * null if the server sent none.
 */
package ltd.deepblue.eip.http.response.invoiceemail;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateEmailAccountResponse extends ApiResponseBase {
    public InvoiceEmailAccount Data;

    public InvoiceEmailAccount getData() {
        return Data;
    }

}
