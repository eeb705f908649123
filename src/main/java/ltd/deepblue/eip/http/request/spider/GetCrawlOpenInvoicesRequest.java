package ltd.deepblue.eip.http.request.spider;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * The invoices a platform (Code) can still issue to the account signed in on its page, whose
 * cookies (the cookie jar's JSON) come along.
 */
public class GetCrawlOpenInvoicesRequest extends BaseRequest {
    public String Code;
    public String Cookies;
}
