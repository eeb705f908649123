/*
 * Builds and holds the app's shared OkHttp client and two Retrofit instances. The primary instance
 * uses the base URL from LoginPreference or UrlPreference, and the secondary one is built on
 * UrlPreference's URL. The singleton's constructor calls rebuildClient(false), and the static
 * createService and createSecondaryService create API interfaces from whichever Retrofit is
 * current at the time of the call. setBaseUrl, setSecondaryBaseUrl and rebuildClient swap these
 * instances, but services created earlier keep the old ones. clearInstances nulls the static
 * service fields held by the API classes. A single lazily created Cache is shared by every client
 * built here.
 */
package ltd.deepblue.eip.http;

import api.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.gson.Gson;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.http.interceptor.HeaderInterceptor;
import ltd.deepblue.eip.http.interceptor.TokenRefreshInterceptor;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.sharedpreference.UrlPreference;


import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientManager {
    /**
     * The same AppConfig value is used for the connect, read and write timeouts, in milliseconds.
     */
    private final long timeout = AppConfig.TIMEOUT;
    // 缓存 100M
    private final int cacheSize = 100 * 1024 * 1024;

    private Retrofit retrofit;
    private Retrofit secondaryRetrofit;
    private OkHttpClient okHttpClient;
    private String baseUrl;
    /**
     * Created once, so every rebuilt client writes to the same cache object.
     */
    private Cache httpCache;

    /**
     * The directory only matters on the first call; later calls return the existing cache whatever
     * directory they pass.
     */
    private Cache getHttpCache(File directory) {
        if (httpCache == null) {
            httpCache = new Cache(directory, cacheSize);
        }
        return httpCache;
    }

    /**
     * Used only as the fallback when rebuildClient cannot set up an SSLContext. It builds the same
     * client, but without a custom sslSocketFactory, so OkHttp's default socket factory applies.
     */
    private OkHttpClient initClient(boolean isReInitUrl) {
        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 创建缓存目录文件
        File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
        // 设置缓存文件大小为 100M
        Cache cache = getHttpCache(httpCacheDirectory);
        // With true, the URL comes from UrlPreference and is written back to LoginPreference, so a
        // later call with false reads the same URL again.
        if (isReInitUrl) {
            baseUrl = UrlPreference.getInstance().getUrl();
            LoginPreference.getInstance().setBaseUrl(baseUrl);
        } else {
            baseUrl = LoginPreference.getInstance().getBaseUrl();
        }

        // Application interceptors run in the order they are added, so HeaderInterceptor sees each
        // request before TokenRefreshInterceptor.
        okHttpClient = new OkHttpClient.Builder()
                // 设置超时
                .connectTimeout(timeout, MILLISECONDS)
                .readTimeout(timeout, MILLISECONDS)
                .writeTimeout(timeout, MILLISECONDS)
                // 设置拦截器
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new TokenRefreshInterceptor())
                // 设置缓存目录
                .cache(cache)
                .build();

        Gson gson = GsonUtils.getGson();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        // The secondary instance always takes UrlPreference's URL, whatever isReInitUrl is, and
        // shares the primary client.
        secondaryRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(UrlPreference.getInstance().getUrl())
                .build();

        return okHttpClient;
    }

    /**
     * Each call creates a new proxy from the Retrofit that is current at that moment.
     */
    public static <T> T createService(Class<T> service) {
        return ApiClientManager.getInstance().retrofit.create(service);
    }

    public static <T> T createSecondaryService(Class<T> service) {
        return ApiClientManager.getInstance().secondaryRetrofit.create(service);
    }

    /**
     * Runs once, on the first getInstance call, through the holder class; JVM class initialisation
     * makes that lazy and thread-safe.
     */
    private ApiClientManager() {
        rebuildClient(false);
    }

    public static ApiClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ApiClientManager INSTANCE = new ApiClientManager();
    }

    public void setBaseUrl(String baseUrl) {
        ApiClientManager.getInstance().baseUrl = baseUrl.replace(" ", "").trim();
        LoginPreference.getInstance().setBaseUrl(baseUrl);

        // 创建缓存目录文件
        File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
        // 设置缓存文件大小为 100M
        Cache cache = getHttpCache(httpCacheDirectory);
        ApiClientManager.getInstance().okHttpClient = new OkHttpClient.Builder()
                // 设置超时
                .connectTimeout(timeout, MILLISECONDS)
                .readTimeout(timeout, MILLISECONDS)
                .writeTimeout(timeout, MILLISECONDS)
                // 设置拦截器
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new TokenRefreshInterceptor())
                // 设置缓存目录
                .cache(cache)
                .build();
        ApiClientManager.getInstance().retrofit = new Retrofit.Builder()
                .client(ApiClientManager.getInstance().okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    /**
     * Resets to null the cached static service field of each listed API class.
     */
    public void clearInstances() {
        AccountApi.service = null;
        AccountApi2.api = null;
        AccountApi3.service = null;
        AdApi.service = null;
        AlipayApi.service = null;
        ApiProtectionApi.service = null;
        CardApi.service = null;
        ChargeTypeApi.service = null;
        ConfigApi.service = null;
        CostApi.service = null;
        CostPackageApi.service = null;
        CrawlApi.service = null;
        DidiApi.service = null;
        EnterpriseApi.service = null;
        EnterpriseContactApi.api = null;
        FamilyApi.service = null;
        FileCenterApi.service = null;
        FinanceInvoiceApi.service = null;
        FolderApi.service = null;
        InvoiceApi.api = null;
        InvoiceApi2.instance = null;
        InvoiceEmailApi.service = null;
        InvoiceShareApi.service = null;
        InvoiceTitleApi.service = null;
        MedalApi.service = null;
        MembershipApi.instance = null;
        MessageApi.service = null;
        MomentApi.api = null;
        OaApi.service = null;
        OpenAccountApi.service = null;
        PaymentApi.api = null;
        ReimVendorApi.service = null;
        ReimburseApi.api = null;
        SmsApi.service = null;
        SpiderApi.api = null;
        TaskApi.api = null;
        TicketOfflineApi.api = null;
        VendorApi.api = null;
        WeChatApi.api = null;
    }

    /**
     * Retrofit rejects a base URL that does not end in "/" with an IllegalArgumentException, so
     * the URLs stored in both preferences must end with one.
     */
    public void rebuildClient(boolean isReInitUrl) {
        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 创建缓存目录文件
        File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
        // 设置缓存文件大小为 100M
        Cache cache = getHttpCache(httpCacheDirectory);

        if (isReInitUrl) {
            baseUrl = UrlPreference.getInstance().getUrl();
            LoginPreference.getInstance().setBaseUrl(baseUrl);
        } else {
            baseUrl = LoginPreference.getInstance().getBaseUrl();
        }

        try {
            // 使用系统默认的信任管理器
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory)
                    // 设置超时
                    .connectTimeout(timeout, MILLISECONDS)
                    .readTimeout(timeout, MILLISECONDS)
                    .writeTimeout(timeout, MILLISECONDS)
                    // 设置拦截器
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new TokenRefreshInterceptor())
                    // 设置缓存目录
                    .cache(cache)
                    .build();

            Gson gson = GsonUtils.getGson();

            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();

            secondaryRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(UrlPreference.getInstance().getUrl())
                    .build();


        } catch (NoSuchAlgorithmException e) {
            // On either failure, the fallback rereads the base URL with the same flag and rebuilds
            // both Retrofit instances.
            e.printStackTrace();
            initClient(isReInitUrl);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            initClient(isReInitUrl);
        }
    }

    /**
     * Replaces only the secondary Retrofit, on the current client, and does not save the URL to
     * any preference.
     */
    public void setSecondaryBaseUrl(String baseUrl) {

        ApiClientManager.getInstance().secondaryRetrofit = new Retrofit.Builder()
                .client(ApiClientManager.getInstance().okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }
}
