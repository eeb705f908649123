/*
 * Declares the invoice endpoints of the HTTP API as a Retrofit interface and hands out one lazily
 * created implementation of it. Callers get the service through getInstance, which asks
 * ApiClientManager to build the implementation on first use and caches it in a static field, so
 * later calls reuse that object. Each interface method maps to one relative path under the Invoice
 * prefix. It sends its argument as the request body, or, for the single GET, as a query parameter.
 * It returns an RxJava Observable typed to the response model the reply is parsed into.
 */
package api;

import io.reactivex.Observable;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.model.ApplyUserInvoiceRequest;
import ltd.deepblue.eip.http.model.ApplyUserInvoiceResponse;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.http.request.GetInvoicesByTopRequest;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceByCodeRequest;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceByShortMessageRequest;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceFromAlipayRequest;
import ltd.deepblue.eip.http.request.invoice.DeleteInvoicePrintRecordRequest;
import ltd.deepblue.eip.http.request.invoice.ExportInvoiceByEmailRequest;
import ltd.deepblue.eip.http.request.invoice.GetAlipayReimInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.GetDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicePrintRecordsRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesByIdRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.MarkInvoiceReadRequest;
import ltd.deepblue.eip.http.request.invoice.PreviewInvoicePrintRequest;
import ltd.deepblue.eip.http.request.invoice.RestoreInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.SendInvoicePrintEmailRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicePrintRecordRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicesRequest;
import ltd.deepblue.eip.http.request.invoiceemail.CreateInvoiceByEmailsRequest;
import ltd.deepblue.eip.http.request.invoiceshare.ExportInvoiceRequest;
import ltd.deepblue.eip.http.request.pdfinvoice.CreateInvoiceByPdfUrlsRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByFileRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamResponse;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamsRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByPdfStreamsResponse;
import ltd.deepblue.eip.http.requestmodel.ExportInvoiceByShortLinksRequest;
import ltd.deepblue.eip.http.requestmodel.ExportInvoiceByShortLinksResponse;
import ltd.deepblue.eip.http.requestmodel.GetInvoiceDetailRequest;
import ltd.deepblue.eip.http.requestmodel.GetInvoiceSyncInfoResponse;
import ltd.deepblue.eip.http.requestmodel.SubmitInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.ValidateInvoiceByIdRequest;
import ltd.deepblue.eip.http.requestmodel.ValidateInvoiceByIdResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.BatchCreateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.BatchUpdateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceByCodeResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceByLinksResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceFromAlipayResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse1;
import ltd.deepblue.eip.http.response.invoice.DeleteInvoicePrintRecordResponse;
import ltd.deepblue.eip.http.response.invoice.DownloadOriginalFileResponse;
import ltd.deepblue.eip.http.response.invoice.GetAlipayReimInvoicesResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicePrintRecordsResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesByIdResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesByTopResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.http.response.invoice.PreviewInvoicePrintResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoicesResponse;
import ltd.deepblue.eip.http.response.invoiceemail.CreateInvoiceByEmailsResponse;
import ltd.deepblue.eip.http.response.invoiceshare.ExportInvoiceResponse;
import ltd.deepblue.eip.http.response.pdfInvoice.CreateInvoiceByPdfUrlsResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Has no instance members: the cached service and its factory method are both static. Seven
 * endpoints are typed ApiResponseBase: exportInvoiceByEmail, deleteInvoices, restoreInvoices,
 * submitInvoices, sendInvoicePrintEmail, updateInvoicePrintRecord and markInvoiceRead. Their
 * replies are parsed only into the base response class, so callers get no operation-specific
 * payload. getInvoicesByLatest and getDeleteInvoices share GetInvoicesResponse.
 * createInvoiceByText and updateInvoice post an item model directly instead of a request wrapper.
 */
public class InvoiceApi2 {
    /**
     * Cached service implementation, null until getInstance first runs. The field is public and
     * non-final, so other code can read it directly and see null before the first getInstance
     * call. Other code can also replace it, and getInstance then returns the replacement instead
     * of building its own.
     */
    public static InvoiceService instance = null;

    /**
     * getInstance
     *
     * @return service instance
     */
    public static InvoiceService getInstance() {
        // The service is built only when the field is still null, so the first call pays the
        // construction cost and every later call reuses the same object. Setting the field back to
        // null makes the next call build a new one.
        if (instance == null) {
            // createService receives the interface class and returns an object implementing it.
            // The Retrofit annotations on InvoiceService describe the requests that object makes.
            instance = ApiClientManager.createService(InvoiceService.class);
        }

        // The result of createService is stored as is, so if it were null this returns null and
        // the next call tries again. Under Retrofit's RxJava adapter, the returned proxy's
        // Observables issue their request on each subscription, so subscribing twice sends the
        // request twice.
        return instance;
    }

    /**
     * Retrofit contract for invoice intake (by code, text, image, PDF URL or stream, file, SMS,
     * email, Alipay), validation, update, delete and restore, listing, export and print records.
     * Methods taking okhttp3.RequestBody send that body unchanged, so the caller must build it
     * with its media type; typed request models are serialized by the client's converter.
     * createInvoiceByImage and createInvoiceByImageResult post to the same CreateInvoiceByImage
     * path and differ only in the response class the reply is parsed into. updateInvoices and
     * batchUpdateInvoice both take UpdateInvoicesRequest but call different paths.
     */
    public interface InvoiceService {
        /**
         * Interface fields are implicitly public static final, and this string is a compile-time
         * constant, which lets it be concatenated inside the annotations. For example, pathPrefix
         * + "/DeleteInvoices" yields "Invoice/DeleteInvoices". With no leading slash, Retrofit
         * resolves each path relative to the base URL's path, so a base ending in /api/ gives
         * /api/Invoice/DeleteInvoices. Changing this value moves every endpoint at once.
         * downloadOriginalFile is the only GET: its invoiceIds string is URL-encoded into the
         * query string, and Retrofit omits the parameter when it is null.
         */
        String pathPrefix = "Invoice";

        /**
         * 删除发票打印记录
         *
         * @return
         */
        @POST(pathPrefix + "/DeleteInvoicePrintRecord")
        Observable<DeleteInvoicePrintRecordResponse> deleteInvoicePrintRecord(@Body DeleteInvoicePrintRecordRequest request);

        /**
         * 预览打印发票
         *
         * @return
         */
        @POST(pathPrefix + "/PreviewInvoicePrint")
        Observable<PreviewInvoicePrintResponse> previewInvoicePrint(@Body PreviewInvoicePrintRequest request);

        /**
         * 邮箱导出发票
         *
         * @return
         */
        @POST(pathPrefix + "/ExportInvoiceByEmail")
        Observable<ApiResponseBase> exportInvoiceByEmail(@Body ExportInvoiceByEmailRequest request);

        /**
         * 获取最新发票
         *
         * @return
         */
        @POST(pathPrefix + "/GetInvoicesByLatest")
        Observable<GetInvoicesResponse> getInvoicesByLatest(@Body GetInvoicesRequest request);

        /**
         * 获取支付宝报销同步的发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetAlipayReimInvoices")
        Observable<GetAlipayReimInvoicesResponse> getAlipayReimInvoices(@Body GetAlipayReimInvoicesRequest request);

        /**
         * 使用pdf的Url批量录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByPdfUrls")
        Observable<CreateInvoiceByPdfUrlsResponse> createInvoiceByPdfUrls(@Body CreateInvoiceByPdfUrlsRequest request);

        /**
         * 批量更新录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/UpdateInvoices")
        Observable<UpdateInvoicesResponse> updateInvoices(@Body UpdateInvoicesRequest request);

        /**
         * 使用pdf流录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByPdfStream")
        Observable<CreateInvoiceByPdfStreamResponse> createInvoiceByPdfStream(@Body CreateInvoiceByPdfStreamRequest request);

        /**
         * 创建短信发票，批量录入
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByShortMessage")
        Observable<BatchCreateInvoiceResponse> createInvoiceByShortMessage(@Body CreateInvoiceByShortMessageRequest request);

        /**
         * 照片录入发票（支持批量）
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoicesByImage")
        Observable<CreateInvoiceByLinksResponse> createInvoicesByImage(@Body RequestBody request);
        /**
         * 申请用户发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/ApplyUserInvoice")
        Observable<ApplyUserInvoiceResponse> applyUserInvoice(@Body ApplyUserInvoiceRequest request);

        /**
         * 根据发票Id校验发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/ValidateInvoiceById")
        Observable<ValidateInvoiceByIdResponse> validateInvoiceById(@Body ValidateInvoiceByIdRequest request);

        /**
         * 文字录入发票
         *
         * @param model
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByText")
        Observable<CreateInvoiceResponse> createInvoiceByText(@Body PhotoInvoiceItemModel model);

        /**
         * 验证发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/ValidateInvoice")
        Observable<CreateInvoiceResponse> validateInvoice(@Body RequestBody request);

        /**
         * 照片录入发票
         */
        @POST(pathPrefix + "/CreateInvoiceByImage")
        Observable<CreateInvoiceResponse1> createInvoiceByImage(@Body RequestBody request);

        /**
         * 使用发票号，发票代码创建发票录入
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByCode")
        Observable<CreateInvoiceByCodeResponse> createInvoiceByCode(@Body CreateInvoiceByCodeRequest request);

        /**
         * 删除发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/DeleteInvoices")
        Observable<ApiResponseBase> deleteInvoices(@Body NewDeleteInvoicesRequest request);

        /**
         * 根据发票Id获取发票明细
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetInvoicesById")
        Observable<GetInvoicesByIdResponse> getInvoicesById(@Body GetInvoicesByIdRequest request);

        /**
         * 更新发票录入
         *
         * @param model
         * @return
         */
        @POST(pathPrefix + "/UpdateInvoice")
        Observable<UpdateInvoiceResponse> updateInvoice(@Body InvoiceItemModel model);

        /**
         * 恢复发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/RestoreInvoices")
        Observable<ApiResponseBase> restoreInvoices(@Body RestoreInvoicesRequest request);

        /**
         * 下载附件
         *
         * @param invoiceIds
         * @return
         */
        @GET(pathPrefix + "/DownloadOriginalFile")
        Observable<DownloadOriginalFileResponse> downloadOriginalFile(@Query("invoiceIds") String invoiceIds);

        /**
         * 提交发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/SubmitInvoices")
        Observable<ApiResponseBase> submitInvoices(@Body SubmitInvoicesRequest request);

        /**
         * 照片录入发票，返回录入结果
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByImage")
        Observable<CreateInvoiceResponse> createInvoiceByImageResult(@Body RequestBody request);

        /**
         * 邮件分发发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/SendInvoicePrintEmail")
        Observable<ApiResponseBase> sendInvoicePrintEmail(@Body SendInvoicePrintEmailRequest request);

        /**
         * 基于文件上传录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByFile")
        Observable<CreateInvoiceResponse> createInvoiceByFile(@Body CreateInvoiceByFileRequest request);

        /**
         * 链接导出发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/ExportInvoiceByShortLink")
        Observable<ExportInvoiceByShortLinksResponse> exportInvoiceByShortLink(@Body ExportInvoiceByShortLinksRequest request);

        /**
         * 使用PDF录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByPdf")
        Observable<CreateInvoiceResponse> createInvoiceByPdf(@Body RequestBody request);

        /**
         * 批量更新发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/BatchUpdateInvoice")
        Observable<BatchUpdateInvoiceResponse> batchUpdateInvoice(@Body UpdateInvoicesRequest request);

        /**
         * 批量PDF流录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByPdfStreams")
        Observable<CreateInvoiceByPdfStreamsResponse> createInvoiceByPdfStreams(@Body CreateInvoiceByPdfStreamsRequest request);

        /**
         * 支付宝录入发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceFromAlipay")
        Observable<CreateInvoiceFromAlipayResponse> createInvoiceFromAlipay(@Body CreateInvoiceFromAlipayRequest request);

        /**
         * 获取发票打印记录
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetInvoicePrintRecords")
        Observable<GetInvoicePrintRecordsResponse> getInvoicePrintRecords(@Body GetInvoicePrintRecordsRequest request);

        /**
         * 更新发票打印记录
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/UpdateInvoicePrintRecord")
        Observable<ApiResponseBase> updateInvoicePrintRecord(@Body UpdateInvoicePrintRecordRequest request);

        /**
         * 被删除的发票列表
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetDeleteInvoices")
        Observable<GetInvoicesResponse> getDeleteInvoices(@Body GetDeleteInvoicesRequest request);

        /**
         * 获取发票同步详情
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetInvoiceSyncInfo")
        Observable<GetInvoiceSyncInfoResponse> getInvoiceSyncInfo(@Body GetInvoiceDetailRequest request);

        /**
         * 标记发票已读
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/MarkInvoiceRead")
        Observable<ApiResponseBase> markInvoiceRead(@Body MarkInvoiceReadRequest request);

        /**
         * 导出发票
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/ExportInvoice")
        Observable<ExportInvoiceResponse> exportInvoice(@Body ExportInvoiceRequest request);

        /**
         * 获取发票列表
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/GetInvoicesByTop")
        Observable<GetInvoicesByTopResponse> getInvoicesByTop(@Body GetInvoicesByTopRequest request);

        /**
         * 邮箱发票录入
         *
         * @param request
         * @return
         */
        @POST(pathPrefix + "/CreateInvoiceByEmails")
        Observable<CreateInvoiceByEmailsResponse> createInvoiceByEmails(@Body CreateInvoiceByEmailsRequest request);
    }
}
