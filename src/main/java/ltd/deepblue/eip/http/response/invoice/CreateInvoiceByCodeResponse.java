package ltd.deepblue.eip.http.response.invoice;

import ltd.deepblue.eip.http.model.invoice.CreateInvoiceItem;
import ltd.deepblue.eip.http.model.invoice.MerchantFormModel;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.BindEnterpriseResult;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateInvoiceByCodeResponse extends ApiResponseBase {
    public CreateInvoiceItem Data;
    /** What the code was: 0 an invoice, 2 a website, 3 an invoice title, 4 a merchant form, 5 a page to open, 6 an enterprise to join. */
    public int CodeType;
    public String Source;
    public InvoiceTitleModel InvoiceTitle;
    public MerchantFormModel MerchantForm;
    public BindEnterpriseResult BindEnterpriseResult;

    public CreateInvoiceItem getData() {
        return Data;
    }
}
