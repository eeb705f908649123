package ltd.deepblue.eip.event.crawl;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;

/**
 * Event: the web login of a platform whose crawl runs elsewhere finished.
 */
public class CrawlFinishedEvent {
    public final CrawlCommon crawlCommon;

    public CrawlFinishedEvent(CrawlCommon crawlCommon) {
        this.crawlCommon = crawlCommon;
    }
}
