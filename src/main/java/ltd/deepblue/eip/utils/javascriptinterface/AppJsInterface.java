/*
 * Bridges JavaScript in a WebView page to native app actions: each @JavascriptInterface method can
 * be called by page script and then opens an activity or route, posts an EventBus event, shows a
 * toast, or starts a download or sync. One lazily created instance keeps a weak reference to the
 * WebView given to setWebView, and helpers use that WebView for a Context, so setWebView must come
 * first for those methods. Bridge calls arrive on a WebView background thread, so methods that
 * touch views, dialogs or WebView history post their work to the main-thread Handler. The
 * remaining methods act directly on the calling thread, mostly through the app's current top
 * activity.
 */
package ltd.deepblue.eip.utils.javascriptinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import app.constant.BundleKeys;
import app.constant.EnterpriseChanged;
import app.invoice.InvoiceEventMessage;
import app.invoice.SelectableLabel;
import app.invoice.TabUnreadEvent;
import app.invoice.RefreshHomeEvent;
import app.invoice.TextBean;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.ApiConfig;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceLuPiao;
import ltd.deepblue.eip.http.model.invoice.PrintInvoicesModel;
import ltd.deepblue.eip.http.model.invoice.ReimbursePrintModel;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity;
import ltd.deepblue.eip.ui.activity.FeedbackActivity;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.activity.InvoiceMailInstructionsActivity;
import ltd.deepblue.eip.ui.activity.InvoiceQRCodeScanActivity;
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity;
import ltd.deepblue.eip.ui.activity.ReimbursementManufacturersListActivity;
import ltd.deepblue.eip.ui.activity.TakePhotoActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.utils.ClipboardUtils;
import ltd.deepblue.eip.utils.ContextToastUtils;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ShareUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.alipay.AlipayHelper;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.LoadingDialog2;

public class AppJsInterface {

    /**
     * Shared instance built on the first getInstance call; the WebView it uses is reached only
     * through a weak reference, so this static field alone does not keep that WebView reachable.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppJsInterface instance;

    // 用于在主线程执行任务的Handler
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until setWebView is called; after that, get() returns null once the WebView has been
     * garbage collected.
     */
    private WeakReference<WebView> webViewRef;

    /**
     * Replaces any previously held WebView and returns this, so the call can be chained straight
     * after getInstance.
     */
    public AppJsInterface setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        return this;
    }

    /**
     * Returns null when no WebView was set or it has been collected; openFeedbackPage,
     * clearWebHistory and openQqGroup call methods on the result directly, so they need a live
     * WebView.
     */
    public WebView getWebView() {
        if (webViewRef != null && webViewRef.get() != null) {
            return webViewRef.get();
        }
        return null;
    }

    /**
     * Creates the instance on first use and hands the same object back on every later call.
     */
    public static AppJsInterface getInstance() {
        if (instance == null) {
            instance = new AppJsInterface();
        }
        return instance;
    }

    private AppJsInterface() {
    }

    private String withTimestamp(String url) {
        if (url == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return url + System.currentTimeMillis();
    }

    /**
     * Starts WebViewActivity from the current top activity, passing the given address under the
     * "url" extra.
     */
    @JavascriptInterface // 关键注解
    public void openWebBrowserWithUrl(String url) {
        Intent intent = new Intent(App.getInstance().getTopActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        App.getInstance().getTopActivity().startActivity(intent);
    }

    /**
     * Posts an empty TextBean so EventBus subscribers learn that the page reported success.
     */
    @JavascriptInterface // 关键注解
    public void executeJsSuccessCallback() {
        TextBean textBean = new TextBean();
        EventBus.getDefault().post(textBean);
    }

    @JavascriptInterface // 关键注解
    public void synchronDB() {
        SyncDataUtils.startSyncInBackground();
    }

    /**
     * The key is parsed as a URI for an implicit intent; starting it is posted to the main thread.
     */
    @JavascriptInterface // 关键注解
    public void joinQqGroup(final String key) {
        handler.post(() -> openQqGroup(key));
    }

    /**
     * Any exception while starting the intent, such as no installed app handling the URI, ends in
     * a toast saying the app is missing or its version is unsupported.
     */
    private void openQqGroup(String key) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(key));
            getWebView().getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.getInstance().show("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * shareContent receives the values as (title, image, link) and passes them to ShareUtils.share
     * in the order link, image, title, so the parameter names differ from the values they carry.
     */
    @JavascriptInterface
    public void shareLink(final String image, final String title, final String link, final String description) {
        handler.post(() -> shareContent(title, image, link));
    }

    private static void shareContent(String value, String value1, String value2) {
        ShareUtils.share(App.getInstance().getTopActivity(), value2, value1, value);
    }

    /**
     * Overload for pages that pass result details; it posts the same empty TextBean as the
     * no-argument version.
     */
    @JavascriptInterface // 成功回调
    public void executeJsSuccessCallback(String result, String code, String type, String message) {
        TextBean textBean = new TextBean();
        EventBus.getDefault().post(textBean);
    }

    @JavascriptInterface // 关键注解
    public void openAiliInvoice() {
        AlipayHelper.INSTANCE.launch(App.getInstance().getTopActivity());
    }

    // 关闭页面并同步数据
    @JavascriptInterface
    public void closePageAndSyncData(String message) {
        // A null or empty message shows no toast; the delayed close below happens either way.
        if (message != null && !message.isEmpty()) {
            ToastUtils.getInstance().show(message);
        }
        // After 800 ms on the main thread the sync starts and the pages close; any toast has
        // already been shown before the close.
        handler.postDelayed(this::syncAndClosePage, 800);
    }

    /**
     * The sync is only started in the background here, so closePage runs straight after without
     * waiting for it.
     */
    private void syncAndClosePage() {
        // 执行数据同步
        SyncDataUtils.startSyncInBackground();
        // 关闭页面
        closePage();
    }

    /**
     * ApiVersion and the client app code are set on the session's user model before serialisation,
     * so both appear in the JSON returned to the page.
     */
    @JavascriptInterface // 关键注解
    public String getUserInfo() {
        final UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        userInfo.ApiVersion = "37";
        userInfo.setClientAppCode(UserSession.getInstance().getPrintTemplateKey());
        return GsonUtils.toJson(userInfo);
    }

    /**
     * Closes the current WebViewActivity and any ExternalWebViewActivity instance. It runs on
     * whichever thread calls it: the bridge thread from page script, or the main thread from
     * syncAndClosePage.
     */
    @JavascriptInterface
    public void closePage() {
        WebViewActivity.finishCurrent();
        ExternalWebViewActivity.closeInstance();
    }

    /**
     * The scanner is launched from the current WebViewActivity instance and is given the
     * enterprise id.
     */
    @JavascriptInterface // 关键注解
    public void startQRScan(final long eid) {
        InvoiceQRCodeScanActivity.startScan(WebViewActivity.getInstance(), eid);
    }

    @JavascriptInterface
    public void doPrint(String ptah) {
        handler.post(() -> printInvoiceFile(ptah));
    }

    /**
     * The loading dialog is shown before the download starts and is dismissed in both the success
     * and the failure callback. On success the saved file path is shown; on failure a
     * download-failed toast appears. Progress updates are ignored.
     */
    private void printInvoiceFile(String path) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(App.getInstance().getTopActivity(), R.style.dialog_for_loading);
        loadingDialog.show();
        DownloadUtils.getInstance().download(path, "发票打印单", new DownloadUtils.DownloadListener2() {
            @Override
            public void onDownloadSuccess(final String result) {
                loadingDialog.dismiss();
                // The dialog is dismissed inside the callback, while the message itself is posted
                // to the main thread.
                handler.post(() -> showSavedMessage(result));
            }

            private static void showSavedMessage(String path) {
                ContextToastUtils.show(App.getInstance().getTopActivity(), path);
            }

            @Override
            public void onDownloadFailed() {
                loadingDialog.dismiss();
                handler.post(() -> showDownloadFailed());
            }

            private static void showDownloadFailed() {
                ToastUtils.getInstance().show("下载失败");
            }

            @Override
            public void onDownloadProgress(int currentProgress) {

            }
        });
    }

    /**
     * Opening the activity is posted to the main thread.
     */
    @JavascriptInterface // 关键注解
    public void openFeedback() {
        handler.post(this::openFeedbackPage);
    }

    /**
     * Uses the WebView's context rather than the top activity, so a WebView must have been set.
     */
    private void openFeedbackPage() {
        Intent intent = new Intent(getWebView().getContext(), FeedbackActivity.class);
        getWebView().getContext().startActivity(intent);
    }

    @JavascriptInterface // 关键注解
    public void bindPhone() {
        ARouter.getInstance().build("/App/BindPhone").navigation();
    }

    @JavascriptInterface // 关键注解
    public void openSecurityMailBox() {
        BindPhoneMailBoxActivity.Companion.start(App.getInstance().getTopActivity());
    }

    /**
     * The EnterpriseChanged value is wrapped in a raw BundleKeys event before being posted.
     */
    @JavascriptInterface // 关键注解
    public void refreshEnterpriseUnread() {
        BundleKeys e = new BundleKeys<>();
        e.value = new EnterpriseChanged();
        EventBus.getDefault().post(e);
    }

    @JavascriptInterface // 关键注解
    public void noLogin() {
        App.getInstance().startTracking();
    }

    /**
     * Parses the batch JSON and looks for currentInvoice in invoices by equals, taking the first
     * match. For example, invoices [A, B, C] with current B give position 1. With no match, the
     * position parsed from the JSON is kept.
     */
    @JavascriptInterface // 关键注解
    public void showInvoicesDetail(String batchInvoiceJson, boolean batchScan) {
        final Activity topActivity = App.getInstance().getTopActivity();
        final InvoiceLuPiao invoiceModel = GsonUtils.fromJson(batchInvoiceJson, InvoiceLuPiao.class);
        for (int i = 0; i < invoiceModel.invoices.size(); i++) {
            if (invoiceModel.invoices.get(i).equals(invoiceModel.currentInvoice)) {
                invoiceModel.position = i;
                break;
            }
        }
        // The list is stored in the session under the key "temp", and the details screen reads it
        // back through that same key.
        UserSession.getInstance().putInvoiceItems("temp", invoiceModel.invoices);
        InvoiceDetailsActivity.startDetailsForEnterprise(topActivity, "temp", invoiceModel.position, InvoiceDetailsActivity.SOURCE_ENTERPRISE, invoiceModel.eid, batchScan);
    }

    /**
     * Copies the text to the clipboard, then shows a long toast through the application context.
     */
    @JavascriptInterface // 关键注解
    public void copyToClipboard(String s) {
        ClipboardUtils.copy(s);
        Toast.makeText(App.getAppContext(), "复制成功", Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface // 关键注解
    public void closeQRScan() {
        InvoiceQRCodeScanActivity.finishInstance();
    }

    /**
     * Posts a SelectableLabel carrying the page's flag.
     */
    @JavascriptInterface // 关键注解
    public void isQRcodeUrl(boolean isUrl) {
        EventBus.getDefault().post(new SelectableLabel(isUrl));
    }

    /**
     * clearHistory must run on the WebView's thread, so the call is posted to the main-thread
     * Handler.
     */
    @JavascriptInterface // 关键注解
    public void appClearHistory() {
        handler.post(AppJsInterface.this::clearWebHistory);
    }

    private void clearWebHistory() {
        getWebView().clearHistory();
    }

    /**
     * name and materialFlag become the button text and colour on the current WebViewActivity; when
     * no WebViewActivity instance exists the request is dropped.
     */
    @JavascriptInterface // 关键注解
    public void onRightButtonListener(final String name, final String materialFlag) {
        handler.post(() -> notifyRightButton(name, materialFlag));
    }

    private static void notifyRightButton(String value, String color) {
        if (WebViewActivity.getInstance() != null) {
            WebViewActivity.getInstance().setJsButton(value, color);
        }
    }

    @JavascriptInterface
    public void printInvoices(String result) {
        handler.post(() -> printInvoiceList(result));

    }

    @JavascriptInterface
    public void showToast(String message){
        ToastUtils.getInstance().show(message);
    }

    /**
     * Parses the selection and opens the print preview route with the invoice list. More than 50
     * invoices, e.g. 51, shows a limit toast and stops, while exactly 50 is accepted. Any
     * exception during parsing or routing is caught and shows a data-parse-error toast.
     */
    private static void printInvoiceList(String result) {
        try {
            final PrintInvoicesModel printInvoicesModel = GsonUtils.fromJson(result, PrintInvoicesModel.class);
            final List<InvoiceItemModel> invoices = printInvoicesModel.getInvoices();
            if (invoices.size() > 50) {
                ToastUtils.getInstance().show("最多选择50张");
                return;
            }
            ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity").withObject("mSelectedList", invoices).navigation();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().show("数据解析错误");
        }
    }

    /**
     * Arguments are passed on as (pdfPath, id, codeName), which is not the order the page supplies
     * them.
     */
    @JavascriptInterface // 关键注解
    public void printReimburse(final String codeName, final String pdfPath, final String id) {
        handler.post(() -> printReimbursementFile(pdfPath, id, codeName));
    }

    /**
     * Shows a loading dialog on the WebView's context, then downloads the PDF. On success it
     * builds a ReimbursePrintModel from id, codeName and the downloaded result and opens the print
     * preview. On failure it shows a load-failed toast. Exceptions thrown while setting up are
     * caught and logged.
     */
    private void printReimbursementFile(String pdfPath, String id, String codeName) {
        try {
            final LoadingDialog2 loadingDialog = new LoadingDialog2(getWebView().getContext(), R.style.dialog_for_loading);
            loadingDialog.show();
            DownloadUtils.getInstance().download(pdfPath, "报销单打印单", new DownloadUtils.DownloadListener2() {
                @Override
                public void onDownloadSuccess(final String result) {
                    loadingDialog.dismiss();
                    final ReimbursePrintModel reimbursePrintModel = new ReimbursePrintModel(id,codeName,result);
                    ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity").withObject("mReimbursePrintModel", reimbursePrintModel).navigation();
                }

                @Override
                public void onDownloadFailed() {
                    loadingDialog.dismiss();
                    ToastUtils.getInstance().show("加载失败");
                }

                @Override
                public void onDownloadProgress(int currentProgress) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no WebView is held; otherwise it opens the instructions with the API base
     * URL followed by the user's mobile phone number.
     */
    @JavascriptInterface // 关键注解
    public void openInvoiceMailBox() {
        if (webViewRef != null && webViewRef.get() != null) {
            InvoiceMailInstructionsActivity.start(getWebView().getContext(), ApiConfig.getBaseUrl() + UserSession.getInstance().getUserInfo().getMobilePhone());
        }
    }

    @JavascriptInterface
    public void refreshHomePageWebview() {
        RefreshHomeEvent spacer = new RefreshHomeEvent();
        EventBus.getDefault().post(spacer);
    }

    @JavascriptInterface
    public void closeManufacturersListPage() {
        ReimbursementManufacturersListActivity.finishIfRunning();
    }

    /**
     * Device 1 posts COMPUTER_DISCONNECT and device 2 posts PHONE_DISCONNECT; any other value
     * posts nothing.
     */
    @JavascriptInterface
    public void showDisconnectDialog(int device) {
        if (1 == device) {
            EventBus.getDefault().post(new InvoiceEventMessage(InvoiceEventMessage.InvoiceEvent.COMPUTER_DISCONNECT));
        } else if (2 == device) {
            EventBus.getDefault().post(new InvoiceEventMessage(InvoiceEventMessage.InvoiceEvent.PHONE_DISCONNECT));
        }
    }

    @JavascriptInterface
    public void dismissDisconnectDialog() {
        EventBus.getDefault().post(new InvoiceEventMessage(InvoiceEventMessage.InvoiceEvent.DISMISS_DIALOG));
    }

    @JavascriptInterface
    public void updateUnread(int chatId, int count) {
        TabUnreadEvent size = new TabUnreadEvent(chatId, count);
        EventBus.getDefault().post(size);
    }

    @JavascriptInterface
    public void showNotInvoiceDialog() {
        EventBus.getDefault().post(new InvoiceEventMessage(InvoiceEventMessage.InvoiceEvent.NOT_INVOICE_CODE));
    }

    /**
     * A null or empty hint becomes an empty string before the scanner starts.
     */
    @JavascriptInterface
    public void openQrScanner(String msg, int type, boolean continuous) {
        String verificationHint = TextUtils.isEmpty(msg) ? "" : msg;
        QRCodeScanActivity.startScanWithType(App.getInstance().getTopActivity(), verificationHint, type, continuous);
    }

    @JavascriptInterface
    public void setScannedInvoiceCount(int count) {
        EventBus.getDefault().post(new InvoiceEventMessage(count, InvoiceEventMessage.InvoiceEvent.INVOICE_COUNT));
    }

    @JavascriptInterface
    public void openImagePicker(String msg, boolean continuous) {
       Activity activity = App.getInstance().getTopActivity();
       TakePhotoActivity.start(activity,1,-1);
    }
}
