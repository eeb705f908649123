package ltd.deepblue.eip.http.request.pdfinvoice;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.PdfInfo;
import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByPdfUrlsRequest extends BaseRequest {
    // The crawl's cookies (JSON of StringCookie), for the downloads, and task id
    public String Cookies;
    public String TaskId;
    public List<PdfInfo> Urls = new ArrayList<>();
    // 2 while a sync runs
    public int InvoiceProperty;

}
