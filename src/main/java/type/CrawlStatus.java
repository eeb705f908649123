package type;

/**
 * State of one platform's crawl, as kept in InvoiceCrawlHelper's state map and posted on EventBus.
 */
public enum CrawlStatus {
    loginWaitting,
    loggingIn,
    loginFailure,
    crawlWaitting,
    startCrawl,
    crawling,
    crawlError,
    crawlEnd,
}
