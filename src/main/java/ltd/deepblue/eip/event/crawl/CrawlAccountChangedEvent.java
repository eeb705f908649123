package ltd.deepblue.eip.event.crawl;

/**
 * Event: a third-party platform account was bound or released.
 */
public class CrawlAccountChangedEvent {
}
