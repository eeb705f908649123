package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetCrawlInvoicesRequest extends BaseRequest {
    /** The platform's Code (SpiderProvider.Code) whose collected invoices are asked for. */
    public String Code;
}
