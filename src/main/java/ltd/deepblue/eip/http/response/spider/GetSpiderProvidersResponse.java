package ltd.deepblue.eip.http.response.spider;

import java.util.List;

import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The third-party platforms invoices can be collected from.
 */
public class GetSpiderProvidersResponse extends ApiResponseBase {
    public List<SpiderProvider> Data;

    public List<SpiderProvider> getData() {
        return Data;
    }
}
