package ltd.deepblue.eip.event.crawl;

/**
 * Event: the login page asked for the cookies kept so far (it receives them via getCookie).
 */
public class CookieEvent {
}
