/*
 * Declares the crawl endpoints on one Retrofit interface: starting a crawl, binding a crawl
 * account, pushing, listing and resending crawled invoices, listing and crawling open invoices,
 * clearing an order count, listing providers, and an RSA decrypt call. The static holder creates
 * the service the first time getApi runs and returns the same instance afterwards. Each method
 * posts its request under the Spider prefix.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.request.invoiceemail.StartCrawlRequest;
import ltd.deepblue.eip.http.request.spider.BindCrawlAccountRequest;
import ltd.deepblue.eip.http.request.spider.CrawlOpenInvoicesRequest;
import ltd.deepblue.eip.http.request.spider.GetCrawlOpenInvoicesRequest;
import ltd.deepblue.eip.http.request.spider.GetSpiderProvidersRequest;
import ltd.deepblue.eip.http.requestmodel.ClearOrderCountRequest;
import ltd.deepblue.eip.http.requestmodel.ClearOrderCountResponse;
import ltd.deepblue.eip.http.requestmodel.GetCrawlInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.GetCrawlInvoicesResponse;
import ltd.deepblue.eip.http.requestmodel.GetRSADecryptRequest;
import ltd.deepblue.eip.http.requestmodel.PushCrawlInvoiceRequest;
import ltd.deepblue.eip.http.requestmodel.PushCrawlInvoiceResponse;
import ltd.deepblue.eip.http.requestmodel.ReSendCrawInvoiceRequest;
import ltd.deepblue.eip.http.requestmodel.ReSendCrawInvoiceResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoiceemail.StartCrawlResponse;
import ltd.deepblue.eip.http.response.spider.BindCrawlAccountResponse;
import ltd.deepblue.eip.http.response.spider.GetCrawlOpenInvoicesResponse;
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class SpiderApi {

    public static SpiderService api;

    public static SpiderService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(SpiderService.class);
        }
        return api;
    }

    public interface SpiderService {
        /**
         * Interface constants are static final, so this string can be concatenated inside the
         * annotations; every route here starts with Spider/.
         */
        String servicePath = "Spider";

        @POST(servicePath + "/StartCrawl")
        io.reactivex.Observable<StartCrawlResponse> startCrawl(@Body StartCrawlRequest request);

        @POST(servicePath + "/BindCrawlAccount")
        io.reactivex.Observable<BindCrawlAccountResponse> bindCrawlAccount(@Body BindCrawlAccountRequest request);

        @POST(servicePath + "/PushCrawlInvoice")
        io.reactivex.Observable<PushCrawlInvoiceResponse> pushCrawlInvoice(@Body PushCrawlInvoiceRequest request);

        /**
         * The route comes only from the annotation string, so this sends Spider/GetCrawInvoices
         * rather than a path built from the method name getCrawlInvoices.
         */
        @POST(servicePath + "/GetCrawInvoices")
        io.reactivex.Observable<GetCrawlInvoicesResponse> getCrawlInvoices(@Body GetCrawlInvoicesRequest request);

        @POST(servicePath + "/GetCrawlOpenInvoices")
        io.reactivex.Observable<GetCrawlOpenInvoicesResponse> getCrawlOpenInvoices(@Body GetCrawlOpenInvoicesRequest request);

        /**
         * Returns just ApiResponseBase, whereas getCrawlOpenInvoices decodes into
         * GetCrawlOpenInvoicesResponse; this call carries no payload type beyond the base
         * response.
         */
        @POST(servicePath + "/CrawlOpenInvoices")
        io.reactivex.Observable<ApiResponseBase> crawlOpenInvoices(@Body CrawlOpenInvoicesRequest request);

        @POST(servicePath + "/ClearOrderCount")
        io.reactivex.Observable<ClearOrderCountResponse> clearOrderCount(@Body ClearOrderCountRequest request);

        @POST(servicePath + "/GetSpiderProviders")
        io.reactivex.Observable<GetSpiderProvidersResponse> getSpiderProviders(@Body GetSpiderProvidersRequest request);

        /**
         * The path is ReSendCrawInvoice while the Java method is reSendCrawlInvoice; renaming the
         * method leaves the request unchanged.
         */
        @POST(servicePath + "/ReSendCrawInvoice")
        io.reactivex.Observable<ReSendCrawInvoiceResponse> reSendCrawlInvoice(@Body ReSendCrawInvoiceRequest request);

        /**
         * The method is named getRsaDecrypt while the route keeps GetRSADecrypt, and the reply is
         * decoded only as ApiResponseBase.
         */
        @POST(servicePath + "/GetRSADecrypt")
        io.reactivex.Observable<ApiResponseBase> getRsaDecrypt(@Body GetRSADecryptRequest request);

    }
}
