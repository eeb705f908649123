/*
 * Lazily creates and caches a Retrofit service for payment order calls under the Payment prefix.
 */
package api;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.requestmodel.GetNotInvoiceOrderListRequest;
import ltd.deepblue.eip.http.requestmodel.GetNotInvoiceOrderListResponse;
import ltd.deepblue.eip.http.requestmodel.GetUserPaymentInvoicesResponse;
import ltd.deepblue.eip.http.requestmodel.RefreshPaymentOrderRequest;
import ltd.deepblue.eip.http.requestmodel.RefreshPaymentOrderResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class PaymentApi {

    /**
     * Null until the first getApi call; after that every caller shares the same instance.
     */
    public static PaymentService api;

    public static PaymentService getApi() {
        if (api == null) {
            api = ApiClientManager.createService(PaymentService.class);
        }
        return api;
    }

    public interface PaymentService {
        String servicePath = "Payment";

        /**
         * Takes the same GetNotInvoiceOrderListRequest type as getNotInvoiceOrderList, so one
         * request object can feed both calls. The two calls decode into different response types.
         */
        @POST(servicePath + "/GetUserPaymentInvoices")
        io.reactivex.Observable<GetUserPaymentInvoicesResponse> getUserPaymentInvoices(@Body GetNotInvoiceOrderListRequest request);

        /**
         * Maps to Payment/RefreshPaymentOrder. As with the other methods, the request is issued
         * when the returned Observable is subscribed, not when the method is called.
         */
        @POST(servicePath + "/RefreshPaymentOrder")
        io.reactivex.Observable<RefreshPaymentOrderResponse> refreshPaymentOrder(@Body RefreshPaymentOrderRequest request);

        @POST(servicePath + "/GetNotInvoiceOrderList")
        io.reactivex.Observable<GetNotInvoiceOrderListResponse> getNotInvoiceOrderList(@Body GetNotInvoiceOrderListRequest request);


    }
}
