/*
 * Declares CrawlEvent, a class with no fields or methods.
 */
package ltd.deepblue.eip.event.crawl

class CrawlEvent
