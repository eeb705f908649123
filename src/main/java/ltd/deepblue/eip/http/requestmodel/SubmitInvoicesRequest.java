/*
 * Request filled by three setters that store their arguments unchecked.
 */
package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Hands the invoices to the vendor's reimbursement for the enterprise.
 */
public class SubmitInvoicesRequest extends BaseRequest {
    public List<String> InvoiceIds;
    public String VendorId;
    public String EnterpriseId;

    /**
     * Keeps the caller's list itself, so later edits to that list change the request.
     */
    public void setInvoiceIds(List<String> invoiceIds) {
        InvoiceIds = invoiceIds;
    }

    public void setVendorId(String vendorId) {
        VendorId = vendorId;
    }

    public void setEnterpriseId(String enterpriseId) {
        EnterpriseId = enterpriseId;
    }
}
