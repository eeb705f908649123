package ltd.deepblue.eip.http.request.spider;

import java.util.List;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Asks a platform (Code), as the account its cookies sign in, to issue the invoices of the chosen
 * tickets.
 */
public class CrawlOpenInvoicesRequest extends BaseRequest {
    public String Code;
    public String Cookies;
    public List<String> TicketNumbers;
}
