/*
 * Fluent builder for CreateInvoiceByCodeRequest. It sets only Barcode, so every other field keeps
 * its Java default of null, false or 0.
 */
package ltd.deepblue.eip.http.request.invoice.builder;

import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceByCodeRequest;

/**
 * Builds a CreateInvoiceByCodeRequest from the scanned code.
 */
public class CreateInvoiceByCodeRequestBuilder extends BaseRequest {
    private final CreateInvoiceByCodeRequest request = new CreateInvoiceByCodeRequest();

    public CreateInvoiceByCodeRequestBuilder Barcode(String barcode) {
        request.Barcode = barcode;
        return this;
    }

    /**
     * Returns the one wrapped instance, so every build call yields the same object; the fields
     * this builder inherits from BaseRequest are not copied into it.
     */
    public CreateInvoiceByCodeRequest build() {
        return request;
    }
}
