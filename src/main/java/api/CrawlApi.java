/*
 * Offers the call that starts a crawl, on a Retrofit service that getService creates lazily and
 * caches in a static field.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.invoiceemail.StartCrawlRequest;
import ltd.deepblue.eip.http.response.invoiceemail.StartCrawlResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CrawlApi {
    public static CrawlService service;
    public static CrawlService getService(){
        if(service==null){
            service= ApiClientManager.createService(CrawlService.class);
        }
        return service;
    }
    public interface CrawlService {
        String basePath ="Crawl";
        /**
         * The crawl request is sent only when the returned Observable is subscribed.
         */
        @POST("Crawl/StartCrawl")
        Observable<StartCrawlResponse> startCrawl(@Body StartCrawlRequest request);
    }
}
