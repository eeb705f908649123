package ltd.deepblue.eip.http.model.crawl.spider;

import java.io.Serializable;

public class SpiderProvider implements Serializable {
}
