/*
 * Hosts a WebView where the user signs in to an outside site, then hands the session on to invoice
 * collection. Which injected field is non-null picks the mode: actionItem fetches invoices with
 * the page's cookies, emailAccount registers a mailbox and starts a background task, and
 * crawlCommon branches on CrawlType. initView wipes web data, restores saved cookies and loads the
 * start URL. Each finished page restarts an 800 ms polling timer. Results arrive as main-thread
 * EventBus events, and markCrawlFinished plus the volatile flags stop the hand-off from running
 * twice.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ltd.crawl.TaskManager;
import ltd.crawl.util.MemoryCookieJar;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityWebThirdBinding;
import ltd.deepblue.eip.event.crawl.CookieEvent;
import ltd.deepblue.eip.event.crawl.CrawlFinishedEvent;
import ltd.deepblue.eip.event.crawl.CrawlTitleEvent;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.dao.CookieDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlAccount;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.GetThirdPartyInvoicesRequest;
import ltd.deepblue.eip.http.request.invoiceemail.CreateEmailAccountRequest;
import ltd.deepblue.eip.http.request.spider.BindCrawlAccountRequest;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.http.response.invoiceemail.CreateEmailAccountResponse;
import ltd.deepblue.eip.http.response.spider.BindCrawlAccountResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleChooseActivity;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.util.SpiderCacheDownloader;
import ltd.deepblue.eip.utils.arouter.WeakActivityFinisher;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.javascriptinterface.CrawlJsInterface;
import ltd.deepblue.eip.utils.user.UserSession;

import app.db.CookieDbHelper;
import app.invoice.ItemState;
import app.invoice.model.InvoiceSection;
import app.invoice.TextBean;

import api.InvoiceApi;
import api.InvoiceEmailApi;
import api.SpiderApi;

import logging.Logger;

import model.StringCookie;
import model.TaskConfig;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页登录第三方平台并抓取发票，提供三种机制：
 * 1. 网页 JavaScript 回调登录动作 -> 上层 JAVA 抓取方式实现
 * 2. 上层进行页面轮询 -> Cookies -> 上层 JAVA 抓取方式实现
 * 3. 跳转特定的页面 -> 上层 JAVA 抓取方式实现
 */
@Route(path = "/App/WebThrid")
public class WebThirdActivity extends DataBindingActivity<ActivityWebThirdBinding> {

    /**
     * Values compared with crawlCommon.CrawlType. On a successful login, TYPE_0 starts a
     * TaskManager task, TYPE_1 posts CrawlFinishedEvent and closes, and TYPE_2 caches the cookies
     * and opens an invoice-opening or title-choosing screen. TYPE_0 and TYPE_2 also restore saved
     * cookies in initView.
     */
    public static class CrawlTypeConstants {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
    }

    /**
     * These are Intent extra keys. They match the keys read by the generated injector, and
     * EMAIL_ACCOUNT_KEY and CRAWL_COMMON_KEY are reused when routing onward to later screens.
     */
    public static final String WAS_CHECKED_LOGIN_SUCCESS_KEY = "mWasCheckedLoginSuccess";
    public static final String EMAIL_ACCOUNT_KEY = "emailAccount";
    public static final String CRAWL_COMMON_KEY = "mCrawlCommon";
    public static final String DATA_KEY = "data";
    public static final String IS_FROM_ONE_KEY_COLLECTION_KEY = "mIsFromOneKeyCollection";
    View llWeb;
    WebView webView;
    ProgressBar progressBar;
    View llLoading;
    ImageView ivLogo;
    /**
     * Filled by the generated injector during injectRouteParams. In the emailAccount branch,
     * initView overwrites this with the account's own provider, and onPageFinished starts mailbox
     * polling whenever it is non-null.
     */
    @Autowired
    InvoiceEmailProvider emailProvider;
    @Autowired
    InvoiceEmailAccount emailAccount;
    /**
     * Read from the "data" extra. initView checks actionItem first, then emailAccount, then
     * crawlCommon, so when several are present only the first non-null one sets up the page.
     * onPageFinished, however, tests each of them separately.
     */
    @Autowired
    UIActionItem actionItem;
    @Autowired
    CrawlCommon crawlCommon;
    /**
     * In TYPE_2 mode this makes initView load MakeInvoiceUrl instead of the login page, switches
     * the ring text to the fetching message, and makes eventJsCallback return before acting on the
     * login status.
     */
    @Autowired
    boolean wasCheckedLoginSuccess;
    /**
     * When true, tasks start in place and the activity finishes without opening a progress screen.
     * For email accounts with CrawlType 0 it also adds the user's LastDays as the GetDays
     * parameter.
     */
    @Autowired
    boolean isFromOneKeyCollection;

    /**
     * Static, so it is shared by every instance and outlives the activity. It holds "" until a
     * TYPE_2 login succeeds, which stores the cookie store's JSON here; it is read through
     * getLastCookieJar.
     */
    private static String lastCookieJar = "";
    /**
     * The single polling timer shared by startLoginPolling, startPageRefreshTimer and
     * startCrawlPolling. Each of them cancels the previous timer first, so at most one polling
     * task runs.
     */
    private Timer refreshTimer;
    private Timer circularProgressTimer;

    TextView tvLogoName;
    private String pendingUrl;
    private JavaScriptCrawlBean crawlBean;
    private String crawlJavaScript;
    /**
     * A one-element array so the anonymous TimerTask can change the count. It counts ticks 0 to 9
     * for the progress ring; see startCircularProgress.
     */
    final int[] progressSteps = {0};

    private CookieManager cookieManager;
    /**
     * Every URL the WebView requests is appended from shouldInterceptRequest, which runs off the
     * main thread. The copy-on-write list lets timer and event code iterate while pages keep
     * loading. Duplicates are kept, and the list grows for the life of the activity.
     */
    CopyOnWriteArrayList<String> visitedUrls = new CopyOnWriteArrayList<>();

    /**
     * The cookie header for currentUrl, captured in eventJsCallback. It is reused by
     * onEventInvoiceTitleCallback to fill placeholders in MakeInvoiceUrl.
     */
    private String cookieString;
    /**
     * These flags are volatile because timer threads and the main thread both read and write them.
     */
    private volatile boolean loginCookieMatched = false;
    /**
     * A one-shot gate: once set, eventJsCallback ignores events and the login-polling ticks return
     * early. It is set through markCrawlFinished, or directly in eventJsCallback.
     */
    private volatile boolean crawlFinished = false;
    private volatile boolean actionScriptRunning = false;
    /**
     * Stops a TYPE_2 success from routing a second time when the page reports success again.
     */
    private volatile boolean invoiceRedirected = false;
    /**
     * Set only when the bind request succeeds, so a later success callback does not bind again.
     */
    private volatile boolean accountBound = false;
    /**
     * Updated in onPageStarted and used as the URL for cookie lookups. It is null until the first
     * page starts.
     */
    private String currentUrl;
    private String loginUrl = "";
    private String loginAccountJson = "";
    /**
     * The status from the last JSON reported by the page. 1 means login succeeded, -1 clears saved
     * parameters for crawlCommon, and 2 shows the progress ring. In email mode, executeCrawlJs
     * stops calling login() once this is 1.
     */
    private int loginStatus = 0;
    private String loginAccount = "";
    private String loginPassword = "";
    /**
     * Holds the cookies collected for the logged-in session. It is serialized with toJson for
     * saving and passed to tasks as TaskConfig.owner.
     */
    private final MemoryCookieJar cookieStore = new MemoryCookieJar();
    @Override
    public int getLayoutId() {
        return R.layout.activity_web_third;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }
    @Override
    protected void injectRouteParams() {
        // The superclass runs first, then ARouter runs the generated injector, which fills the
        // @Autowired fields from the Intent before initView reads them.
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }
    @Override
    protected void initTopBar() {
        topBar = (QMUITopBar) findViewById(R.id.topbar);
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        topBar.addLeftImageButton(R.drawable.ic_close_black_24dp, QMUIViewHelper.generateViewId()).setOnClickListener(this::onCloseClick);
    }
    /**
     * Destroys the WebView and cancels both timers, so no polling task keeps touching views after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        cancelRefreshTimer();
        if (circularProgressTimer != null) {
            circularProgressTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Views are bound first because every later step uses them. clearWebData runs before any
        // saved cookie is restored, so the restored cookies are not wiped.
        bindViews();
        clearWebData();
        if (actionItem != null) {
            // 新的网页抓取
            tvLogoName.setText(actionItem.Name);
            // In this mode ActionParameter is the start URL.
            ImageLoader.load(ivLogo, actionItem.Image);
            loginUrl = actionItem.ActionParameter;
            topBar.setTitle(actionItem.Name);
        } else if (emailAccount != null) {
            //邮箱登录
            emailProvider = emailAccount.InvoiceEmailProvider;
            loginAccount = emailAccount.Account;
            if (emailProvider != null) {
                loginUrl = emailProvider.getLoginUrl();
                topBar.setTitle(emailProvider.getName());
                tvLogoName.setText(emailProvider.getName());
                ImageLoader.load(ivLogo, emailProvider.getSmallLogo());
                crawlJavaScript = emailProvider.JavaScript;
            }
        } else if (crawlCommon != null) {
            loginUrl = crawlCommon.LoginUrl;
            topBar.setTitle(crawlCommon.Name);
            tvLogoName.setText(crawlCommon.Name);
            ImageLoader.load(ivLogo, crawlCommon.SmallLogo);
            crawlJavaScript = crawlCommon.JavaScript;
            loginAccount = crawlCommon.Account;
            loginPassword = crawlCommon.AccountPassWord;
            loginAccountJson = crawlCommon.otherParam;
            // Passing false shows the loading text unless the account was already confirmed. The
            // call only does anything for the two provider codes handled in startCircularProgress.
            startCircularProgress(false);
            //设置一次 Cookie
            CrawlAccountParamModel accountParams = AccountParamDao.getByCode(crawlCommon.Code);
            switch (crawlCommon.CrawlType) {
                case CrawlTypeConstants.TYPE_2:
                    if (accountParams != null && !TextUtils.isEmpty(accountParams.getCookies())) {
                        //重新设置一遍保存的 Cookie
                        try {
                            String unescapeCookies = accountParams.getCookies();
                            if (cookieStore.loadCookies(unescapeCookies)) {
                                List<StringCookie> allCookies = cookieStore.exportCookies();
                                for (StringCookie allCookie : allCookies) {
                                    cookieManager.setCookie(allCookie.url, allCookie.cookie);
                                }
                                cookieManager.flush();
                            } else {
                                Map<String, String> map = GsonUtils.fromJsonMap(accountParams.getCookies());
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    Logger.log("CrawlUILoginTask", "setCookies  url= "+entry.getKey() +" \n" + " cookies= "+entry.getValue());
                                    List<String> cookies = Arrays.asList(entry.getValue().split(";")); // 拆分成单独的 Cookie 字符串
                                    setCookies(entry.getKey(), cookies);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The login was already confirmed, so the invoice-making page opens directly.
                    if (wasCheckedLoginSuccess) {
                        loginUrl = crawlCommon.MakeInvoiceUrl;
                    }
                    break;
                // TYPE_1 restores no saved cookies.
                case CrawlTypeConstants.TYPE_1:
                    break;
                case CrawlTypeConstants.TYPE_0:
                    if (accountParams != null && !TextUtils.isEmpty(accountParams.getCookies())) {
                        try {
                            String unescapeCookies = accountParams.getCookies();
                            if (cookieStore.loadCookies(unescapeCookies)) {
                                List<StringCookie> allCookies = cookieStore.exportCookies();
                                for (StringCookie allCookie : allCookies) {
                                    cookieManager.setCookie(allCookie.url, allCookie.cookie);
                                }
                                cookieManager.flush();
                            } else {
                                //重新设置一遍保存的 Cookie
                                Map<String, String> map = GsonUtils.fromJsonMap(accountParams.getCookies());
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    Logger.log("CrawlUILoginTask", "setCookies  url= "+entry.getKey() +" \n" + " cookies= "+entry.getValue());
                                    List<String> cookies = Arrays.asList(entry.getValue().split(";")); // 拆分成单独的 Cookie 字符串
                                    setCookies(entry.getKey(), cookies);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // loginUrl is still "" if no branch set it.
        setupWebAndLoad(loginUrl);
    }
    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvLogoName = (TextView) findViewById(R.id.tv_logo_name);
        llLoading = findViewById(R.id.ll_loading);
        llWeb = findViewById(R.id.llWeb);
    }
    private void setupWebAndLoad(String url) {
        // The clients are installed before configureWebSettings and loadUrl, so the first page
        // already goes through them.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears as soon as a later load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                // Flushing writes the WebView cookies to storage before the polling below reads
                // them.
                cookieManager.flush();
                // Every finished page, redirects included, starts polling again. Each start method
                // cancels refreshTimer first, so if several mode fields are non-null, the one
                // started last here is the one that keeps running.
                if (actionItem != null) {
                    if (!TextUtils.isEmpty(actionItem.ExtendData.getJavaScript())) {
                        // The action script is posted to the UI thread once per finished page.
                        // startLoginPolling then runs the cookie, URL or script check every 800
                        // ms.
                        scheduleActionJs();
                    }
                    startLoginPolling();
                }
                if (emailProvider != null) {
                    startPageRefreshTimer();
                }
                if (crawlCommon != null) {
                    startCrawlPolling();
                }
                Logger.log("CrawlUILoginTask", "onPageFinished  url  = " + url);
                Logger.log("CrawlUILoginTask", "onPageFinished  Cookies = " + cookieManager.getCookie(url));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //缓存当前的网页地址
                currentUrl = url;
                Logger.log("CrawlUILoginTask", "onPageStarted  url = " + url);
                Logger.log("CrawlUILoginTask", "onPageStarted  Cookies = " + cookieManager.getCookie(url));
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request == null || TextUtils.isEmpty(request.getUrl().toString())) {
                    return super.shouldInterceptRequest(view, request);
                }
                String interceptorUrl = request.getUrl().toString();
                visitedUrls.add(interceptorUrl);
                if (crawlCommon != null) {
                    if (!TextUtils.isEmpty(crawlCommon.CacheConfig)){
                        try {
                            // Only GET requests whose URL contains .js, .css, .png or .ico
                            // anywhere qualify, so a match in the query string counts too.
                            if ("GET".equals(request.getMethod()) && (interceptorUrl.contains(".js") || interceptorUrl.contains(".css") || interceptorUrl.contains(".png") || interceptorUrl.contains(".ico"))) {
                                String folderName = crawlCommon.CacheConfig.substring(crawlCommon.CacheConfig.lastIndexOf("/") + 1, crawlCommon.CacheConfig.lastIndexOf("."));
                                Logger.log("CrawlUILoginTask", "CacheConfig cacheFolderName = " + folderName);
                                String cacheFolderPath = SpiderCacheDownloader.getCacheRoot() + crawlCommon.Code + File.separator + folderName + File.separator;
                                File file = new File(SpiderCacheDownloader.getCacheRoot() + crawlCommon.Code + File.separator + folderName);
                                Logger.log("CrawlUILoginTask", "CacheConfig folder IsExists = " + file.exists());
                                String imageDirPath = request.getUrl().getPath();
                                Logger.log("CrawlUILoginTask", "CacheConfig path = " + imageDirPath);
                                // Drops the leading "/" so the path can be appended to the folder
                                // path.
                                String fileUrl = imageDirPath.substring(1);
                                Logger.log("CrawlUILoginTask", "CacheConfig urlFilePath = " + fileUrl);
                                final File resourceFile = new File(cacheFolderPath + fileUrl);
                                Logger.log("CrawlUILoginTask", "CacheConfig resourceFile path = " + resourceFile.getAbsolutePath());
                                Logger.log("CrawlUILoginTask", "CacheConfig resourceFile IsExists = " + resourceFile.exists());
                                if (resourceFile.exists()) {
                                    // The MIME type is set by the first match in the order js,
                                    // css, png, ico; JavaScript is the default.
                                    String mimeType = "application/x-javascript";
                                    if (fileUrl.contains(".js")) {
                                        Logger.log("CrawlUILoginTask", "CacheConfig WebResourceResponse JS = " + resourceFile.getName());
                                        mimeType = "application/x-javascript";
                                    } else if (fileUrl.contains(".css")) {
                                        mimeType = "text/css";
                                    } else if (fileUrl.contains(".png")) {
                                        mimeType = "image/png";
                                    } else if (fileUrl.contains(".ico")) {
                                        mimeType = "image/x-icon";
                                    }
                                    Logger.log("CrawlUILoginTask", "CacheConfig WebResourceResponse = " + resourceFile.getAbsolutePath());
                                    // The cached file's stream becomes the response body. When the
                                    // file is missing, the request goes to the network.
                                    return new WebResourceResponse(mimeType, "utf-8", new FileInputStream(resourceFile));
                                }
                            }
                        } catch (Exception e) {
                            // Any failure falls through to the normal network load below.
                            e.printStackTrace();
                            Logger.log("CrawlUILoginTask", "CacheConfig Exception = " + e.getMessage());
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
            /**
             * url重定向会走此方法
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every navigation itself, so redirects
                // still pass through onPageStarted, shouldInterceptRequest and onPageFinished.
                return false;
            }
        });
        configureWebSettings();
        webView.loadUrl(url);
    }

    private void hideCircularProgress() {
        // Sets the value to 100, hides the ring, then resets it to 0 so the next time it is shown
        // it starts empty.
        binding.progress.setValue(100);
        binding.progressContainer.setVisibility(View.GONE);
        binding.progress.setValue(0);
    }

    private void showCircularProgress() {
        binding.progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called every 800 ms from the polling timers through scheduleCrawlJs. It first evaluates the
     * provider's script, then calls the page's login function with the account, password and
     * loginAccountJson. Each argument goes through jsString and is wrapped in single quotes.
     */
    private void executeCrawlJs() {
        if (!TextUtils.isEmpty(crawlJavaScript)){
            Logger.log("CrawlUILoginTask", "executingCrawlJs  JavaScript = " +crawlJavaScript);
            webView.evaluateJavascript(crawlJavaScript, WebThirdActivity::ignoreJsValue);
        }
        //EIP 登录邮箱
        if (emailProvider != null) {
            // In email mode, login() is called only until the page has reported status 1.
            if (loginStatus != 1) {
                webView.evaluateJavascript(String.format("login('%s','%s','%s')",
                        jsString(TextUtils.isEmpty(loginAccount) ? "" : loginAccount), jsString(loginPassword), jsString(loginAccountJson)),
                        WebThirdActivity::ignoreJsValue);
                Logger.log("CrawlUILoginTask", "executingCrawlJs  mJsonStr = " + loginAccountJson);
            }
        }
        if (crawlCommon != null) {
            // For this one provider code the page function is named eipLogin. Every other
            // crawlCommon code gets login(). This call repeats on every tick.
            if ("Didi".equals(crawlCommon.Code)) {
                webView.evaluateJavascript(String.format("eipLogin('%s','%s','%s')",
                        jsString(TextUtils.isEmpty(loginAccount) ? "" : loginAccount), jsString(loginPassword), jsString(loginAccountJson)),
                        WebThirdActivity::ignoreJsValue);
            } else {
                webView.evaluateJavascript(String.format("login('%s','%s','%s')",
                        jsString(TextUtils.isEmpty(loginAccount) ? "" : loginAccount), jsString(loginPassword), jsString(loginAccountJson)),
                        WebThirdActivity::ignoreJsValue);
            }
            Logger.log("CrawlUILoginTask", "executingCrawlJs  mJsonStr = " + loginAccountJson);
        }
    }

    private static void ignoreJsValue(String ignored) {
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void scheduleCrawlJs() {
        // Timer threads call this, and WebView methods must run on the UI thread, so the script
        // call is posted there.
        runOnUiThread(this::executeCrawlJs);
    }

    private void runActionJs() {
        // Marks that the action script has run at least once before it is evaluated.
        actionScriptRunning = true;
        webView.evaluateJavascript(actionItem.ExtendData.getJavaScript(), WebThirdActivity::ignoreJsResult);
    }

    private static void ignoreJsResult(String ignored) {
    }

    private void scheduleActionJs() {
        runOnUiThread(this::runActionJs);
    }

    private static void ignoreCookieRemoved(Object ignored) {
    }
    /**
     * Gets the CookieManager on first use, then deletes all Web Storage data and every session and
     * persistent cookie. After that it turns cookie acceptance back on, including for file: URLs.
     * initView calls this before restoring saved cookies, so each visit starts from a blank web
     * session.
     */
    private void clearWebData() {
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
        }
        WebStorage.getInstance().deleteAllData();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(WebThirdActivity::ignoreCookieRemoved);
        cookieManager.flush();
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
    }
    private void onBackClick(View view) {
        // Steps back through the WebView history before closing the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void finishAndNotify() {
        // Posts an ItemState titled with the login account (enabled, index 1) so EventBus
        // subscribers learn about the new account, then closes.
        ItemState itemState = new ItemState();
        itemState.setTitle(loginAccount);
        itemState.setEnabled(true);
        itemState.setIndex(1);
        EventBus.getDefault().post(itemState);
        finish();
    }
    private void configureWebSettings() {
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Web-content debugging is a global WebView switch, so it affects every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // Scripts must be on, because the login flow depends on evaluateJavascript and the page's
        // own calls.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        // A fixed marker is appended to the default user agent, so sites can tell requests from
        // this WebView apart.
        settings.setUserAgentString(settings.getUserAgentString() + " " + "Piaoshuibao");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The page can reach the CrawlJsInterface singleton as window.eip. It is bound to this
        // WebView.
        webView.addJavascriptInterface(CrawlJsInterface.getInstance().setWebView(webView), "eip");
        // When there is no network, cached pages are preferred over failing loads.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String dir = this.getCacheDir().getAbsolutePath();
        settings.setDatabaseEnabled(false);
        // Database storage is off, so this path only matters if that setting changes.
        settings.setDatabasePath(dir);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);
    }

    private void startCircularProgress(boolean showInitialLoading) {
        // Only the two provider codes listed here show the ring. Any other code falls through the
        // switch with no effect, because there is no default branch.
        switch (crawlCommon.Code) {
            case "Didi":
            case "Csair":
                binding.progress.setValue(0);
                String loadingText = "正在申请滴滴授权，请稍后...";
                String fetchingText = "正在获取滴滴订单，请稍后...";
                // Cancels any earlier ring timer so two timers never advance the same counter.
                if (circularProgressTimer != null) {
                    circularProgressTimer.cancel();
                    circularProgressTimer = null;
                }
                if ("Csair".equals(crawlCommon.Code)) {
                    loadingText = "正在申请南方航空授权，请稍后...";
                    fetchingText = "正在获取南方航空订单，请稍后...";
                }
                binding.progressText.setText(loadingText);
                // For TYPE_2, either an already confirmed login or a call from
                // onEventInvoiceTitleCallback (showInitialLoading true) switches the text to the
                // fetching message.
                if (crawlCommon.CrawlType == CrawlTypeConstants.TYPE_2) {
                    if (wasCheckedLoginSuccess || showInitialLoading) {
                        binding.progressText.setText(fetchingText);
                    }
                }
                Logger.log("stopRefreshTimer", "startCircularProgressBarTimer");
                circularProgressTimer = new Timer();
                // The first tick runs at once, then one each second. Tick k sets the ring to k*10,
                // giving 0, 10, ... 90. After the tick that shows 90, the counter reaches 10, so
                // the timer cancels itself and the counter returns to 0. The ring then rests at 90
                // until hideCircularProgress sets it to 100.
                circularProgressTimer.schedule(new TimerTask() {
                    private void updateProgress() {
                        binding.progress.setValue(progressSteps[0] * 10);
                        progressSteps[0]++;
                        if (progressSteps[0] > 9) {
                            circularProgressTimer.cancel();
                            progressSteps[0] = 0;
                        }
                    }

                    @Override
                    public void run() {
                        // The ring is a view, so the update is posted to the UI thread.
                        runOnUiThread(this::updateProgress);
                    }
                }, 0, 1000);
                binding.progressContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showLoadingView() {
        // Swaps the WebView area for the loading animation. Callers on timer threads post this to
        // the UI thread first.
        llWeb.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        ThreadUtils.startLoadingAnimation(findViewById(R.id.iv_loading));
    }

    /**
     * Used in email mode. It re-runs the login script after 800 ms and then every 800 ms, until
     * cancelRefreshTimer or onDestroy stops it.
     */
    private void startPageRefreshTimer() {
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleCrawlJs();
            }
        }, 800, 800);
    }

    /**
     * Used in crawlCommon mode, with the same timing and tick as startPageRefreshTimer. It is
     * restarted by onPageFinished and by onEventInvoiceTitleCallback.
     */
    private void startCrawlPolling() {
        cancelRefreshTimer();
        Logger.log("stopRefreshTimer", "startCrawlTimer");
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleCrawlJs();
            }
        }, 800, 800);
    }

    private void syncCookiesToStore() {
        try {
            CookieDbHelper.open();
            List<Cookie> cookies = CookieDao.getCookies();
            if (cookies.isEmpty()) {
                for (String visitedUrl : visitedUrls) {
                    String rawCookies = cookieManager.getCookie(visitedUrl);
                    if (!TextUtils.isEmpty(rawCookies)) {
                        Uri uri = Uri.parse(visitedUrl);
                        String origin = uri.getScheme() + "://" + uri.getAuthority();
                        cookieStore.addCookies(origin, rawCookies);
                    }
                }
            } else {
                cookieStore.putAll(cookies);
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (String visitedUrl : visitedUrls) {
                String rawCookies = cookieManager.getCookie(visitedUrl);
                if (!TextUtils.isEmpty(rawCookies)) {
                    Uri uri = Uri.parse(visitedUrl);
                    String origin = uri.getScheme() + "://" + uri.getAuthority();
                    cookieStore.addCookies(origin, rawCookies);
                }
            }
        }
    }

    /**
     * Cancels the current timer but leaves the reference in place. A cancelled Timer cannot take
     * new tasks, which is why every start method creates a new Timer.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            Logger.log("stopRefreshTimer", "stopRefreshTimer");
            refreshTimer.cancel();
        }
    }
    /**
     * Each cookie is set against the URL's host only, not the full URL. The flush runs even when
     * the list is empty or null.
     */
    private void setCookies(String url, List<String> rawCookies) {
        if (rawCookies != null && rawCookies.size() > 0) {
            for (String cookie : rawCookies) {
                Uri uri = Uri.parse(url);
                cookieManager.setCookie(uri.getHost(), cookie);
            }
        }
        cookieManager.flush();
    }
    /**
     * Same two-format restore as in initView, but it reads the parameters saved on the injected
     * emailAccount.
     */
    private void restoreSavedCookies() {
        CrawlAccountParamModel accountParams = emailAccount.AccountParam;
        if (accountParams != null && !TextUtils.isEmpty(accountParams.getCookies())) {
            try {
                String unescapeCookies = accountParams.getCookies();
                if (cookieStore.loadCookies(unescapeCookies)) {
                    List<StringCookie> allCookies = cookieStore.exportCookies();
                    for (StringCookie allCookie : allCookies) {
                        cookieManager.setCookie(allCookie.url, allCookie.cookie);
                    }
                    cookieManager.flush();
                } else {
                    //重新设置一遍保存的 Cookie
                    Map<String, String> map = GsonUtils.fromJsonMap(accountParams.getCookies());
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        Logger.log("CrawlUILoginTask", "setCookies  url= "+entry.getKey() +" \n" + " cookies= "+entry.getValue());
                        List<String> cookies = Arrays.asList(entry.getValue().split(";")); // 拆分成单独的 Cookie 字符串
                        setCookies(entry.getKey(), cookies);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the cookie JSON saved by the most recent TYPE_2 success in any instance, or "" if
     * none has happened yet.
     */
    public static String getLastCookieJar() {
        return lastCookieJar;
    }

    /**
     * A synchronized test-and-set. Only the first caller gets true, so the timer thread and the
     * main-thread event handler cannot both start an invoice fetch.
     */
    private synchronized boolean markCrawlFinished() {
        if (crawlFinished) {
            return false;
        }
        crawlFinished = true;
        return true;
    }

    /**
     * Polling for actionItem mode. Every 800 ms it reads the cookie header for currentUrl and
     * checks for a successful login the way ExtendData.ExtendType says. A match fetches invoices
     * once.
     */
    private void startLoginPolling() {
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            private void onCookieMatched() {
                showLoadingView();
            }

            private void onUrlMatched() {
                showLoadingView();
            }

            private void onDefaultMatched() {
                showLoadingView();
            }
            @Override
            public void run() {
                try {
                    if (crawlFinished) {
                        return;
                    }
                    if (cookieManager == null) {
                        cookieManager = CookieManager.getInstance();
                    }
                    // Read on every tick, because the page's cookies change as the login proceeds.
                    String cookies = cookieManager.getCookie(currentUrl);
                    switch (actionItem.ExtendData.ExtendType) {
                        // 0 执行第一步判断：查看当前的Cookie值
                        case 0:
                            Logger.log("cookies", cookies);
                            if (!TextUtils.isEmpty(cookies)) {
                                //上层App 执行Cookie 判断是否操作成功
                                Logger.log("====", cookies);
                                //同一组里的 Cookie 都要命中才行
                                for (List<String> loginCookie : actionItem.ExtendData.LoginCookie) {
                                    for (String cookieName : loginCookie) {
                                        if (cookies.contains(cookieName)) {
                                            loginCookieMatched = true;
                                            continue;
                                        }
                                        loginCookieMatched = false;
                                        break;
                                    }
                                    if (loginCookieMatched) {
                                        break;
                                    }
                                }
                                //只要这个 Cookie 命中就可以执行抓取逻辑
                                if (loginCookieMatched) {
                                    // Only the first match across ticks and events continues. The
                                    // loading view is posted to the UI thread because this runs on
                                    // the timer thread.
                                    if (!markCrawlFinished()) {
                                        return;
                                    }
                                    runOnUiThread(this::onCookieMatched);
                                    fetchInvoices(cookies);
                                }
                            }
                            break;
                        case 1:
                            Pattern pattern = Pattern.compile(actionItem.ExtendData.getRegex());
                            Matcher matcher = pattern.matcher(currentUrl);
                            // 查找字符串中是否有匹配正则表达式的字符/字符串
                            boolean found = matcher.find();
                            if (found) {
                                if (!markCrawlFinished()) {
                                    return;
                                }
                                runOnUiThread(this::onUrlMatched);
                                fetchInvoices(cookies);
                            }
                            break;
                        case 2:
                            // This mode only re-runs the action script. The timer never fetches
                            // here; fetching is left to eventJsCallback.
                            scheduleActionJs();
                            break;
                        // Any other ExtendType uses the same cookie-group test as case 0.
                        default:
                            if (!TextUtils.isEmpty(cookies)) {
                                //上层App 执行Cookie判断是否操作成功
                                Logger.log("====", cookies);
                                //同一组里的 Cookie 都要命中才行
                                for (List<String> loginCookie : actionItem.ExtendData.LoginCookie) {
                                    for (String cookieName : loginCookie) {
                                        if (cookies.contains(cookieName)) {
                                            loginCookieMatched = true;
                                            continue;
                                        }
                                        loginCookieMatched = false;
                                        break;
                                    }
                                    if (loginCookieMatched) {
                                        break;
                                    }
                                }
                                //只要这个 Cookie 命中就可以执行抓取逻辑
                                if (loginCookieMatched) {
                                    if (!markCrawlFinished()) {
                                        return;
                                    }
                                    runOnUiThread(this::onDefaultMatched);
                                    fetchInvoices(cookies);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800, 800);
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventGetCookiesCallback(CookieEvent event) {
        //将保存的所有Cookie传递给网页Js处理
        webView.evaluateJavascript(String.format("getCookie('%s')", jsString(cookieStore.toJson())),
                WebThirdActivity::ignoreJsValue);
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventJsCallback(TextBean event) {
        Logger.log("eventJsCallback", loginAccountJson);
        //轮询回调这里过滤
        if (crawlFinished) {
            return;
        }
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }
        // Captured before branching, so both the fetch and later placeholder filling use the
        // cookies current at the moment of the callback.
        cookieString = cookieManager.getCookie(currentUrl);
        if (actionItem != null) {
            //上层App 执行Cookie 判断是否操作成功
            if (!markCrawlFinished()) {
                return;
            }
            showLoadingView();
            //获取发票直接给一次 Cookies 字符串
            fetchInvoices(cookieString);
            return;
        }
        String json = event.result;
        loginAccountJson = json;
        Logger.log("eventJsCallback", loginAccountJson);
        // The page JSON carries status, account, password and otherParam. On status 1, a non-empty
        // account or password from the page replaces the ones passed in.
        crawlBean = GsonUtils.fromJson(json, JavaScriptCrawlBean.class);
        loginStatus = crawlBean.status;
        if (loginStatus == 1) {
            cookieManager.flush();
            if (!TextUtils.isEmpty(crawlBean.password)) {
                loginPassword = crawlBean.password;
            }
            if (!TextUtils.isEmpty(crawlBean.account)) {
                loginAccount = crawlBean.account;
            }
        }
        //新的网页抓取返回的都按抓取处理
        if (actionItem != null) {
            //上层App 执行Cookie 判断是否操作成功
            crawlFinished = true;
            showLoadingView();
            //获取发票直接给一次 Cookies 字符串
            fetchInvoices(cookieString);
            return;
        }
        if (emailProvider != null) {
            if (loginStatus == 1) {
                // A mailbox login counts only with status 1. The cookies are captured into
                // cookieStore before the task that takes them as owner is built.
                syncCookiesToStore();
                String currentAccountId = InvoiceEmailAccountDao.getIdByAccount(loginAccount);
                // No local id for this account means it is new. It is created on the server first,
                // and the task is set up in the success callback. Otherwise the existing id is
                // reused straight away.
                if (TextUtils.isEmpty(currentAccountId)) {
                    CreateEmailAccountRequest request = new CreateEmailAccountRequest();
                    request.setAccount(loginAccount);
                    request.setAccountType(emailProvider.AccountType);
                    addDisposable(InvoiceEmailApi.getService()
                            .createEmailAccount(request)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribeWith(new ResponseCallback<CreateEmailAccountResponse>() {
                                @Override
                                public void onSuccess(CreateEmailAccountResponse response) {
                                    if (response.getData() != null) {
                                        // This local variable hides the injected field. The field
                                        // is reached below as WebThirdActivity.this.emailAccount,
                                        // and its CrawlType decides whether a task starts.
                                        final InvoiceEmailAccount emailAccount = response.Data;
                                        if (!TextUtils.isEmpty(loginPassword)) {
                                            AccountParamDao.saveEmailAccount(emailAccount.Id, loginPassword, "InvoiceEmail", loginAccountJson);
                                        }
                                        Logger.log("CrawlUILoginTask", "eventJsCallback  addTask = " + json);
                                        //记录当前用户的 Cookie
                                        UserSession.getInstance().putTitle(emailAccount.Account, cookieStore.toJson());
                                        // The task configuration: the crawl config name, provider
                                        // name as title, account as source, otherParam as
                                        // parameters, the cookie store as owner, timeout 1, and
                                        // the provider code as path.
                                        TaskConfig config = new TaskConfig();
                                        config.name = emailProvider.getCrawlConfig();
                                        config.title = emailProvider.Name;
                                        config.source = emailAccount.Account;
                                        if (isFromOneKeyCollection) {
                                            if (WebThirdActivity.this.emailAccount.CrawlType == 0) {
                                                UserItem userInfo = UserSession.getInstance().getUserInfo();
                                                crawlBean.otherParam.put("GetDays", userInfo.LastDays);
                                            }
                                        }
                                        config.params = crawlBean.otherParam;
                                        config.owner = cookieStore;
                                        config.timeout = 1;
                                        config.enabled = true;
                                        config.path = emailProvider.Code;
                                        //后台任务轮询
                                        if (WebThirdActivity.this.emailAccount != null && WebThirdActivity.this.emailAccount.CrawlType == 0) {
                                            TaskManager.getInstance().startTask(config);

                                            emailAccount.InvoiceEmailProvider = emailProvider;
                                            emailAccount.AccountParam = new CrawlAccountParamModel(loginPassword, loginAccountJson);
                                            if (!isFromOneKeyCollection) {
                                                ARouter.getInstance()
                                                        .build("/App/Invoice/InvoiceGrabing")
                                                        .withObject(WebThirdActivity.EMAIL_ACCOUNT_KEY, emailAccount)
                                                        .navigation();
                                            }
                                        }
                                        // The activity closes whenever the response carried data,
                                        // whatever the CrawlType.
                                        finishAndNotify();
                                    }
                                }
                            }));
                } else {
                    if (!TextUtils.isEmpty(loginPassword)) {
                        AccountParamDao.saveEmailAccount(currentAccountId, loginPassword, "InvoiceEmail", loginAccountJson);
                    }
                    Logger.log("CrawlUILoginTask", "eventJsCallback  addTask = " + json);
                    //记录当前用户的 Cookie
                    UserSession.getInstance().putTitle(loginAccount, cookieStore.toJson());
                    TaskConfig config = new TaskConfig();
                    config.name = emailProvider.getCrawlConfig();
                    config.title = emailProvider.Name;
                    config.source = loginAccount;
                    if (isFromOneKeyCollection) {
                        if (emailAccount.CrawlType == 0) {
                            UserItem userInfo = UserSession.getInstance().getUserInfo();
                            crawlBean.otherParam.put("GetDays", userInfo.LastDays);
                        }
                    }
                    config.params = crawlBean.otherParam;
                    config.owner = cookieStore;
                    config.timeout = 1;
                    config.enabled = true;
                    config.path = emailProvider.Code;
                    //后台任务轮询
                    if (emailAccount.CrawlType == 0) {
                        TaskManager.getInstance().startTask(config);
                    }
                    if (!isFromOneKeyCollection) {
                        if (emailAccount.CrawlType == 0) {
                            ARouter.getInstance()
                                    .build("/App/Invoice/InvoiceGrabing")
                                    .withObject(WebThirdActivity.EMAIL_ACCOUNT_KEY, InvoiceEmailAccountDao
                                            .findByAccount(loginAccount))
                                    .navigation();
                        }
                    }
                    finishAndNotify();
                }
            }
        } else if (crawlCommon != null) {
            // Any status other than 2 hides the ring if it is visible. Status 2 shows it further
            // down.
            if (loginStatus != 2) {
                //关闭加载动画
                if (binding.progressContainer.getVisibility() == View.VISIBLE) {
                    runOnUiThread(this::hideCircularProgress);
                }
            }

            // After a confirmed login, this page is the invoice-making step, so no binding or
            // routing happens here.
            if (wasCheckedLoginSuccess) {
                return;
            }
            switch (loginStatus) {
                case -1:
                    //清理保存的账号信息
                    AccountParamDao.deleteByCode(crawlCommon.Code);
                    break;
                //成功
                case 1:
                    cookieManager.flush();
                    syncCookiesToStore();
                    Logger.log("CrawlUILoginTask", "eventJsCallback  mJsonStr = " + json);
                    Logger.log("CrawlUILoginTask", "eventJsCallback  mCookieStoreJar = " + cookieStore.toJson());
                    Logger.log("CrawlUILoginTask", "eventJsCallback  CookieStr = " + cookieString);
                    // Gson reads JSON numbers inside a map as Double, hence the casts. A value of
                    // 1 means the flag is on.
                    double rememberAccount = (double) crawlBean.otherParam.get("rememberAccount");
                    double needSimplify = (double) crawlBean.otherParam.get("needSimplify");
                    Logger.log( "======",rememberAccount, needSimplify);
                    // Binding needs a flag and a non-empty account, and it is skipped once a bind
                    // has succeeded.
                    if ((rememberAccount == 1 || needSimplify == 1) && !TextUtils.isEmpty(loginAccount)) {
                        // 绑定账号
                        try {
                            //如果已经绑定过就不需要再绑定
                            if (!accountBound) {
                                bindCrawlAccount(crawlBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    switch (crawlCommon.CrawlType) {
                        case CrawlTypeConstants.TYPE_0://Java
                            // Stops the login polling before the Java task takes over.
                            cancelRefreshTimer();
                            UserItem userInfo = UserSession.getInstance().getUserInfo();
                            crawlBean.otherParam.put("GetDays", userInfo.LastDays);
                            TaskConfig config = new TaskConfig();
                            config.name = crawlCommon.CrawlConfig;
                            config.title = crawlCommon.Name;
                            config.source = loginAccount;
                            config.params = crawlBean.otherParam;
                            config.enabled = true;
                            config.path = crawlCommon.Code;
                            String theLastCookieString = cookieString;
                            // Merges the cookies of all visited URLs by name, with later URLs
                            // overwriting earlier ones. Each value keeps a trailing ";". For
                            // example, " ticket=x=y" gives key " ticket" (leading space kept) and
                            // value "x=y;", because the value is everything after the first "=".
                            // Since the trimmed name is "ticket", cookiesKey becomes "x=y".
                            Map<String, String> mutArr = new HashMap<>();
                            String cookiesKey = "";
                            for (String visitedUrl : visitedUrls) {
                                String rawCookies = cookieManager.getCookie(visitedUrl);
                                if (TextUtils.isEmpty(rawCookies)) {
                                    continue;
                                }
                                String[] cookiesArr = rawCookies.split(";");
                                for (String s : cookiesArr) {
                                    String[] keyAndValue = s.split("=");
                                    if (keyAndValue.length > 1) {
                                        String value = s.substring(keyAndValue[0].length() + 1) + ";";
                                        mutArr.put(keyAndValue[0], value);
                                        if ("ticket".equals(keyAndValue[0].trim())) {
                                            cookiesKey = s.substring(keyAndValue[0].length() + 1);
                                        }
                                    } else {
                                        mutArr.put(keyAndValue[0], ";");
                                    }
                                }
                            }
                            for (Map.Entry<String, String> item : mutArr.entrySet()) {
                                theLastCookieString = theLastCookieString + item.getKey() + "=" + item.getValue() + "";
                            }
                            config.owner = cookieStore;
                            Logger.log("CrawlUILoginTask", "eventJsCallback  mWebLoginAccount = " + loginAccount);
                            Logger.log("CrawlUILoginTask", "eventJsCallback  mWebLoginPsw = " + (TextUtils.isEmpty(loginPassword) ? "" : "******"));
                            Logger.log("CrawlUILoginTask", "eventJsCallback  resultCookies = " + theLastCookieString);
                            config.timeout = 1;
                            // For this one provider code, the ticket cookie value is passed as the
                            // "sid" parameter and the timeout rises to 2.
                            if (crawlCommon.Code.equals("Didi")) {
                                config.params.put("sid", cookiesKey);
                                Logger.log("CrawlUILoginTask", "eventJsCallback  didiToken = " + cookiesKey);
                                config.timeout = 2;
                            }
                            // With one-key collection the task starts at once and the screen
                            // closes. Otherwise the progress screen opens first; once it has
                            // arrived, the task starts on a new thread about 300 ms later and this
                            // activity finishes.
                            if (isFromOneKeyCollection) {
                                TaskManager.getInstance().startTask(config);
                                finish();
                            } else {
                                ARouter
                                        .getInstance()
                                        .build("/App/Invoice/CrawlThirdPlatformProcessActivity")
                                        .withObject(WebThirdActivity.CRAWL_COMMON_KEY, crawlCommon)
                                        .navigation(getContext(), new NavCallback() {

                                            @Override
                                            public void onArrival(Postcard postcard) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(300);
                                                            TaskManager.getInstance().startTask(config);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                                finish();
                                            }
                                        });
                            }
                            break;
                        case CrawlTypeConstants.TYPE_1:
                            // TYPE_1 leaves the crawl to whichever subscriber handles
                            // CrawlFinishedEvent and simply closes.
                            EventBus
                                    .getDefault()
                                    .post(new CrawlFinishedEvent(crawlCommon));
                            finish();
                            break;
                        case CrawlTypeConstants.TYPE_2:
                            //页面跳转会重复触发任务,当跳转一次以后就不需要处理跳转被通知
                            if (invoiceRedirected) {
                                return;
                            }
                            //缓存一份 Cookie
                            lastCookieJar = cookieStore.toJson();
                            if ("Csair".equals(crawlCommon.Code)) {
                                cancelRefreshTimer();
                                //申请南航的授权
                                crawlCommon.Account = loginAccount;
                                crawlCommon.AccountPassWord = loginPassword;
                                crawlCommon.otherParam = loginAccountJson;
                                ARouter
                                        .getInstance()
                                        .build("/App/Invoice/CrawlOpenInvoiceActivity")
                                        .withString("mCookies", cookieStore
                                                .toJson())
                                        .withObject(WebThirdActivity.CRAWL_COMMON_KEY, crawlCommon)
                                        .navigation(WebThirdActivity.this, new NavCallback() {

                                            @Override
                                            public void onArrival(Postcard postcard) {
                                                finish();
                                            }
                                        });
                            } else {
                                // This path does not finish the activity, which stays alive to
                                // receive the CrawlTitleEvent that onEventInvoiceTitleCallback
                                // handles. The title screen is opened as a new task.
                                cancelRefreshTimer();
                                //进入发票抬头选择页面
                                ARouter
                                        .getInstance()
                                        .build("/App/InvoiceTitle/InvoiceTitleChoose")
                                        .withBoolean(InvoiceTitleChooseActivity.Companion.getIsOpenInvoiceKey(), true)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation(WebThirdActivity.this);
                            }
                            // Set after routing so later success callbacks return early.
                            invoiceRedirected = true;
                            break;
                    }
                    break;
                case 2:
                    // Status 2 shows the progress ring if it is hidden.
                    if (binding.progressContainer.getVisibility() == View.GONE) {
                        runOnUiThread(this::showCircularProgress);
                    }
                    break;
            }
        }
    }

    /**
     * 绑定用户账号到服务器
     */
    private void bindCrawlAccount(JavaScriptCrawlBean bindCrawlAccount) {
        // Binds the page's account under the current provider code. On success it marks the
        // account bound, reads the ticket cookie for the provider code checked here, rebuilds
        // cookieStore, and saves account, password, loginAccountJson, token and cookie JSON. These
        // are what initView restores on a later visit.
        BindCrawlAccountRequest bindCrawlAccountRequest = new BindCrawlAccountRequest();
        bindCrawlAccountRequest.Account = bindCrawlAccount.account;
        bindCrawlAccountRequest.Code = crawlCommon.Code;
        Logger.log("CrawlUILoginTask", "bindCrawlAccount request Account = " + bindCrawlAccountRequest.Account + " Code = " + bindCrawlAccountRequest.Code);
        addDisposable(SpiderApi.getApi().bindCrawlAccount(bindCrawlAccountRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<BindCrawlAccountResponse>() {
                    @Override
                    public void onSuccess(BindCrawlAccountResponse response) {
                        CrawlAccount data = response.Data;
                        if (data != null) {
                            Logger.log("CrawlUILoginTask", "bindCrawlAccount onSuccess Account = " + data.Account + " Code = " + data.Code);
                            //绑定成功就不要重复去绑定了
                            accountBound = true;
                            Map<String, String> map = new HashMap<>();
                            String didiToken = null;
                            for (String visitedUrl : visitedUrls) {
                                String rawCookies = cookieManager.getCookie(visitedUrl);
                                if (!TextUtils.isEmpty(rawCookies)) {
                                    map.put(visitedUrl, rawCookies);
                                    if ("Didi".equals(data.Code)) {
                                        String[] cookiesArr = rawCookies.split(";");
                                        for (String s : cookiesArr) {
                                            String[] keyAndValue = s.split("=");
                                            if (keyAndValue.length > 1) {
                                                if ("ticket".equals(keyAndValue[0].trim())) {
                                                    didiToken = s.substring(keyAndValue[0].length() + 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            syncCookiesToStore();
                            String cookies = cookieStore.toJson();
                            //保存账号参数
                            AccountParamDao.saveCrawlAccount(data.Account, bindCrawlAccount.password, data.Code, loginAccountJson, didiToken, cookies);
                        }

                    }
                }));
    }

    /**
     * 请求第三方平台发票
     */
    public void fetchInvoices(String cookieString) {
        // Requests one page of at most 500 invoices, sending the page's cookie header along. It
        // reads actionItem, so it only works in actionItem mode. A server message is shown as a
        // toast and closes the screen. On success, polling stops and every invoice is wrapped in
        // an InvoiceSection for the result screen, which WeakActivityFinisher may close this
        // activity for.
        GetThirdPartyInvoicesRequest mRequest = new GetThirdPartyInvoicesRequest.Builder()
                .ThirdPartyName(actionItem.ExtendData.ThirdPartyName)
                .isNew(true)
                .CookieAppend(cookieString)
                .PageIndex(1)
                .PageSize(500).build();
        InvoiceApi.getApi().getThirdPartyInvoices(mRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    protected void showMessage(String message) {
                        toastHelper.show(message);
                        finish();
                    }

                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        cancelRefreshTimer();
                        List<InvoiceSection> sections = new ArrayList<>();
                        for (InvoiceItemModel invoice : response.Data.DataList) sections.add(new InvoiceSection(invoice));
                        ARouter
                                .getInstance()
                                .build("/App/CrawlResultActivity")
                                .withObject("mCrawlResultList", sections)
                                .withInt("mCount", sections.size())
                                .navigation(getContext(), new WeakActivityFinisher(getContext()));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInvoiceTitleCallback(CrawlTitleEvent event) {
        // Called after the user picks an invoice title. The title fields are written into
        // otherParam, with rememberAccount forced to 1 and needSimplify to 0. The whole crawlBean
        // becomes loginAccountJson, which executeCrawlJs passes as the third login() argument.
        crawlBean.otherParam.put("rememberAccount", 1);
        crawlBean.otherParam.put("useType", event.title.UseType);
        crawlBean.otherParam.put("name", event.title.Name);
        crawlBean.otherParam.put("taxpayerCode", event.title.TaxpayerCode);
        crawlBean.otherParam.put("bankName", event.title.BankName);
        crawlBean.otherParam.put("bankAccount", event.title.BankAccount);
        crawlBean.otherParam.put("mobilePhone", event.title.MobilePhone);
        crawlBean.otherParam.put("telPhone", event.title.TelPhone);
        crawlBean.otherParam.put("address", event.title.Address);
        crawlBean.otherParam.put("needSimplify", 0);
        crawlBean.otherParam.put("receiveEmail", event.title.ReceiveEmail);
        loginAccountJson = GsonUtils.toJson(crawlBean);
        loginUrl = crawlCommon.MakeInvoiceUrl;
        try {
            // Each placeholder in MakeInvoiceUrl has the form {[name]}. A name equal to a cookie's
            // name gets that cookie's value, and "account" gets the login account. For example,
            // "h/open?t={[token]}&u={[account]}" with cookies "token=abc; x=1" and account "me"
            // becomes "h/open?t=abc&u=me". Nothing is filled in when cookieString is empty.
            List<String> regexList = UrlUtils.extractPlaceholders(loginUrl);
            Logger.log("CrawlUILoginTask", "eventJsCallback  extractMessageByRegularkeys = " + regexList.toString());
            if (!TextUtils.isEmpty(cookieString)) {
                String[] cookiesArr = cookieString.split(";");
                for (String s : cookiesArr) {
                    String[] keyAndValue = s.split("=");
                    for (String regex : regexList) {
                        String rule = String.format("\\{\\[%s\\]\\}", regex);
                        if (regex.equals(keyAndValue[0].trim())) {
                            String cookieValue=  s.substring(keyAndValue[0].length() + 1);
                            loginUrl = loginUrl.replaceAll(rule,cookieValue);
                            Logger.log("CrawlUILoginTask", "eventJsCallback   key = "+keyAndValue[0] +"  value = "+cookieValue);
                        }else if (regex.equals("account")) {
                            if (!TextUtils.isEmpty(loginAccount)) {
                                loginUrl = loginUrl.replaceAll(rule, loginAccount);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A replacement failure is only printed, and the URL is loaded as far as it was filled
            // in.
            e.printStackTrace();
        }
        webView.loadUrl(loginUrl);
        // true switches the ring to the fetching text. Polling then restarts so the login script
        // runs on the new page.
        startCircularProgress(true);
        startCrawlPolling();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and is always consumed. Other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
