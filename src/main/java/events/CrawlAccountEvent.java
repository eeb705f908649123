package events;

/**
 * Event payload (in BundleKeys): the crawl accounts changed.
 */
public class CrawlAccountEvent {
}
