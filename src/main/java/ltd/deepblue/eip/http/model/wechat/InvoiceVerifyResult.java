/*
 * API response holding two invoice lists, SuccessInvoices and ExistInvoices; each starts as an
 * empty list rather than null.
 */
package ltd.deepblue.eip.http.model.wechat;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class InvoiceVerifyResult extends ApiResponseBase {
    public List<InvoiceItemModel> SuccessInvoices = new ArrayList<>();
    public List<InvoiceItemModel> ExistInvoices = new ArrayList<>();
}
