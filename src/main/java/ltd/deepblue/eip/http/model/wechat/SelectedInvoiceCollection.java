/*
 * Gathers the WeChat card-package invoices the user picked, with the WeChat app id, an invoice
 * property and a folder id.
 */
package ltd.deepblue.eip.http.model.wechat;

import java.io.Serializable;
import java.util.List;

public class SelectedInvoiceCollection implements Serializable {
    public String WechatAppId;
    public int InvoiceProperty;
    public String InvoiceFolderId;
    public List<InvoiceVerifyInfo> InvoiceInfos;

    public void setInvoiceInfos(List<InvoiceVerifyInfo> invoiceInfos) {
        InvoiceInfos = invoiceInfos;
    }
}
