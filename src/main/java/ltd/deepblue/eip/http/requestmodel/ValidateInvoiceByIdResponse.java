/*
 * Answer carrying one InvoiceItemModel in Data, left null when not assigned.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ValidateInvoiceByIdResponse extends ApiResponseBase {
    public InvoiceItemModel Data;
}
