/*
 * Plain field bag for creating an invoice from a scanned Barcode, with folder, enterprise, agency
 * and property options; CreateInvoiceByCodeRequestBuilder fills only Barcode.
 */
package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByCodeRequest extends BaseRequest {
    public String Barcode;
    public boolean WithUser;
    public String InvoiceFolderId;
    public String VerifyEnterpriseId;
    public boolean IsAgency;
    public int InvoiceProperty;
}
