/*
 * Reply that carries a list of CrawlOpenInvoice in Data, which stays null unless it is set.
 */
package ltd.deepblue.eip.http.response.spider;

import java.util.List;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlOpenInvoice;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetCrawlOpenInvoicesResponse extends ApiResponseBase {
    public List<CrawlOpenInvoice> Data;
}
