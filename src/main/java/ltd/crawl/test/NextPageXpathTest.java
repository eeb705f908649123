/*
 * Runs the CrawlSelectors XPath helpers and a direct JXDocument lookup with the same query, which
 * matches anchors by class and title and selects their href, then prints each result to the
 * console.
 */
package ltd.crawl.test;

import ltd.crawl.util.CrawlSelectors;

import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

public class NextPageXpathTest {
    public static void main(String[] args) {
        String href = CrawlSelectors.xpathSelectFirst("",
                "//a[@class='qm_page_item' and @title='下一页']/@href");


        String hrefs = CrawlSelectors.xpathSelectAll("",
                "//a[@class='qm_page_item' and @title='下一页']/@href");

        System.out.println(href);
        System.out.println(hrefs);


        JXNode jxNode  = JXDocument.create("")
                .selNOne("//a[@class='qm_page_item' and @title='下一页']/@href");

        StringBuilder sb = new StringBuilder();
        // Element and attribute-string nodes get a trailing newline, and any other node kind is
        // appended as is, the same way CrawlSelectors.xpathSelectAll builds its output.
        if (jxNode.isElement()) {             // 单节点元素
            sb.append(jxNode.toString());
            sb.append("\n");
        }else if (jxNode.isString()) {       // 单属性节点
            sb.append(jxNode.toString());
            sb.append("\n");
        }else {
            sb.append(jxNode.toString());   // 字符串
        }

        System.out.println(sb.toString());

    }
}
