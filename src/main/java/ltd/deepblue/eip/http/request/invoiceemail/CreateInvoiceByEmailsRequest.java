package ltd.deepblue.eip.http.request.invoiceemail;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailInfo;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByEmailsRequest extends BaseRequest {
    // The crawl's cookies (JSON of StringCookie) and task id
    public String Cookies;
    public String TaskId;
    public List<InvoiceEmailInfo> Emails = new ArrayList<>();
    // 2 while a sync runs
    public int InvoiceProperty;

}
