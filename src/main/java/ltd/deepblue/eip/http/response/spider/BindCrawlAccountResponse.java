/*
 * Reply that carries the bound CrawlAccount in its Data field.
 */
package ltd.deepblue.eip.http.response.spider;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlAccount;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class BindCrawlAccountResponse extends ApiResponseBase {
    public CrawlAccount Data;

}
