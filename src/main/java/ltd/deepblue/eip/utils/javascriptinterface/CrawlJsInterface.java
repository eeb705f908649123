/*
 * Exposes native functions to page script using the same pattern as the app bridge: one shared
 * instance that holds its WebView weakly. The methods let the page pick an invoice title, which is
 * pushed back into the page by evaluating JavaScript, copy text, post TextBean and CookieEvent
 * events, and read the session user and WebThirdActivity's last cookie string. setWebView must be
 * called before chooseInvoiceTitle can deliver its result.
 */
package ltd.deepblue.eip.utils.javascriptinterface;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import app.invoice.TextBean;
import logging.Logger;
import ltd.deepblue.eip.event.crawl.CookieEvent;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.ui.activity.WebThirdActivity;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleChooseActivity;
import ltd.deepblue.eip.utils.ClipboardUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;

public class CrawlJsInterface {

    @SuppressLint("StaticFieldLeak")
    private static CrawlJsInterface instance;

    // 用于在主线程执行任务的Handler
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the WebView weakly; it stays null until setWebView is called.
     */
    private WeakReference<WebView> webViewRef;

    public CrawlJsInterface setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        return this;
    }

    public WebView getWebView() {
        if (webViewRef != null && webViewRef.get() != null) {
            return webViewRef.get();
        }
        return null;
    }

    public static CrawlJsInterface getInstance() {
        if (instance == null) {
            instance = new CrawlJsInterface();
        }
        return instance;
    }

    private CrawlJsInterface() {
    }

    @JavascriptInterface // 关键注解
    public void chooseInvoiceTitle() {
        // The chooser hands the title to a callback, and delivery moves to the UI thread because
        // evaluateJavascript must run there.
        InvoiceTitleChooseActivity.Companion.launch(title -> ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("CrawlJsInterface", "titleJson = " + title);
                // 转义后放入单引号包裹的JS字符串
                String escapedTitle = title == null ? null : title.replace("\\", "\\\\").replace("'", "\\'");
                // If the WebView was never set or has been collected, the chosen title is dropped.
                WebView webView = getWebView();
                if (webView == null) {
                    return;
                }
                // For example, the title a'b is escaped to a\'b, producing getTitleInfo('a\'b'); a
                // null title is formatted as null inside the quotes. The script's return value
                // goes to a handler that does nothing with it.
                webView.evaluateJavascript(String.format("getTitleInfo('%s')", escapedTitle), value -> onJsResult(value));
            }

            private static void onJsResult(String value) {
            }
        }));
    }

    @JavascriptInterface // 关键注解
    public void copyToClipboard(String s) {
        ClipboardUtils.copy(s);
        ToastUtils.getInstance().show("复制成功");
    }

    @JavascriptInterface // 关键注解
    public void executeJsSuccessCallback() {
        TextBean textBean = new TextBean();
        EventBus.getDefault().post(textBean);
    }
    /**
     * Returns nothing to the page; it only posts a CookieEvent, whereas getWebCookies returns the
     * cookie string directly.
     */
    @JavascriptInterface
    public void getCookie(){
        CookieEvent cookieEvent = new CookieEvent();
        EventBus.getDefault().post(cookieEvent);
    }
    @JavascriptInterface // 关键注解
    public String getUserInfo() {
        UserInfoModel userInfoModel = UserSession.getInstance().getUserInfo();
        Logger.d("CrawlJsInterface", "getUserInfo = " + GsonUtils.toJson(userInfoModel));
        return GsonUtils.toJson(userInfoModel);
    }
    @JavascriptInterface
    public String getWebCookies(){
        Logger.d("CrawlJsInterface", "getWebCookies");
        return WebThirdActivity.getLastCookieJar();
    }

    /**
     * Carries the page's string inside the TextBean, while the no-argument overload posts an empty
     * one.
     */
    @JavascriptInterface // 关键注解
    public void executeJsSuccessCallback(String s) {
        TextBean textBean = new TextBean(s);
        EventBus.getDefault().post(textBean);
    }
}
