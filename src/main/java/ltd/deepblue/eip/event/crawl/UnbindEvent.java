package ltd.deepblue.eip.event.crawl;

/**
 * Event: release the third-party platform account shown on the unbind page.
 */
public class UnbindEvent {
}
