/*
 * Fetches one page with Jsoup, selects every anchor whose class attribute is exactly title, and
 * prints each link's absolute href and its text.
 */
package ltd.crawl.test;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class JianshuTitleCrawler {

    public static void main(String[] args) throws IOException {
        for (Element link : Jsoup.connect("https://www.jianshu.com/").get().select("a[class=\"title\"]")) {
            link.attributes().dataset();
            // abs:href resolves the href against the page's base URI, so relative links print as
            // full URLs.
            print("%s %s", link.attr("abs:href"), link.text());
        }
    }

    /**
     * 打印入参的格式字符串，如果有参数，替换掉格式占位符后打印。
     * @param msg   格式字符串。
     * @param args  格式字符串中替换的值。
     */
    private static void print(String msg, Object... args) {
        System.out.println(String.format(msg, args));
    }
}
