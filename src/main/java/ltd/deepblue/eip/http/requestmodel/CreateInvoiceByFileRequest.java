/*
 * Plain field bag for importing an invoice from a FileUrl, with property, purpose, type,
 * charge-type and folder options; there are no setters, so callers assign the fields directly.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByFileRequest extends BaseRequest {
    public String FileUrl;
    public int InvoiceProperty;
    public String InvoicePurpose;
    public String InvoiceType;
    public boolean WithoutUser;
    public String PersonChargeType;
    public String InvoiceFolderId;
}
