package type;

/**
 * State of a whole collection round (all platforms together).
 */
public enum CrawlProcessState {
    initialized,
    crawlProcessCrawling,
    crawlProcessEnd,
    crawlProcessError,
}
