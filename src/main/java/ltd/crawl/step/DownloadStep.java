/*
 * Sends one HTTP GET or POST built from a templated URL, referer, user agent, headers and body,
 * and stores the response text in the output variable. loadFromXml fills the fields, defaulting
 * the method to Get, UpdateCookies to true and the URL variable name to "url". execute expands the
 * templates and creates the OkHttp client on first use, with the task's cookie store and a
 * redirect interceptor. It then hands the response to saveResponse. followRedirect runs inside
 * that interceptor and records each 302 target in the same URL variable that execute set before
 * the request.
 */
package ltd.crawl.step;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ltd.crawl.CrawlTask;

import logging.Logger;

import type.StepType;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.dom4j.Element;

public class DownloadStep extends Step {
    /**
     * Set to the task at the start of each execute.
     */
    public CrawlTask context;
    public String method;
    public String url;
    public String referer;
    public String data;
    public String userAgent;
    public boolean updateCookies;
    public String urlName;
    public String contentType;
    public String encoding;
    public HashMap<String, String> headers = new HashMap<>();
    /**
     * Built once per step instance and reused afterwards; its interceptor keeps the task passed to
     * the first execute.
     */
    public OkHttpClient httpClient;

    // 302跳转由拦截器手动处理，并把新地址写入urlName变量
    private Response followRedirect(CrawlTask task, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response proceed = chain.proceed(request);
        int code = proceed.code();
        // Only 302 is followed here; because automatic redirects are off, any other 3xx response
        // comes back unchanged and its body is saved as the output.
        if (302 == code) {
            String redirectLocation = proceed.header("Location");
            if (!TextUtils.isEmpty(redirectLocation)) {
                redirectLocation = proceed.headers().get("Location");
                // A relative location such as "/next" is resolved against the request URL into an
                // absolute one; if resolving yields null, the raw header value is used.
                HttpUrl resolved = request.url().resolve(redirectLocation);
                redirectLocation = resolved != null ? resolved.toString() : redirectLocation;
                task.putVariable(urlName, redirectLocation);
                Logger.log("DownLoadStep", "UrlName 302 = " + redirectLocation);
                Request newRequest = request.newBuilder().url(redirectLocation).build();
                proceed.close();
                // The new call goes through the same client and interceptor, so a chain of 302s is
                // followed hop by hop, each hop overwriting the URL variable.
                proceed = httpClient.newCall(newRequest).execute();
            }
        }
        return proceed;
    }

    @Override
    public StepResult execute(CrawlTask task) {
        StepResult stepResult = StepResult.create(this, task);
        try {
            context = task;
            String expandedUrl = task.expandTemplate(url);
            Logger.log("DownLoadStep", "UrlName 1 = " + expandedUrl);
            if (!TextUtils.isEmpty(expandedUrl)) {
                // The URL variable is set before the request, so without a redirect it ends up
                // holding the expanded URL.
                task.putVariable(urlName, expandedUrl);
            }
            String expandedReferer = task.expandTemplate(referer);
            if (!TextUtils.isEmpty(expandedReferer)) {
                // headers is a field, so the Referer and User-Agent put here stay in the map for
                // later runs of this step, and the same map feeds every request it sends.
                headers.put("Referer", expandedReferer);
            }
            String expandedUserAgent = task.expandTemplate(userAgent);
            if (!TextUtils.isEmpty(expandedUserAgent)) {
                headers.put("User-Agent", expandedUserAgent);
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(expandedUrl);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            if (httpClient == null) {
                // Automatic and SSL redirects are turned off so that 302 handling happens only in
                // followRedirect; connect, write and read timeouts are 30 seconds each.
                httpClient = new OkHttpClient.Builder()
                        .cookieJar(task.getCookieStore())
                        .followRedirects(false)
                        .followSslRedirects(false)
                        .addInterceptor(chain -> followRedirect(task, chain))
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
            // The comparison ignores case: only "POST" in any case sends a body, and the XML
            // default "Get" takes the GET branch.
            if (method.equalsIgnoreCase("POST")) {
                requestBuilder.post(RequestBody.create(null, task.expandTemplate(data)));
                Request request = requestBuilder.build();

                Response postResult = httpClient
                        .newCall(request)
                        .execute();
                saveResponse(task, postResult);
            } else {
                Request request = requestBuilder.get().build();

                Response getResult = httpClient
                        .newCall(request)
                        .execute();
                saveResponse(task, getResult);
            }
        } catch (Exception e) {
            // Any failure, including an unreadable body from saveResponse, sets a failure status;
            // a socket timeout overrides it with TIMEOUT.
            stepResult.status = -1;
            stepResult.message = "执行出错:" + DownloadStep.class.getSimpleName() + e;
            stepResult.exception = e;
            if (e instanceof SocketTimeoutException) {
                stepResult.status = StepResult.StepStatus.TIMEOUT;
            }
            Logger.log("DownLoadStep", "Exception = " + e);
        }
        return stepResult;
    }

    @Override
    public void loadFromXml(Element element) {
        super.loadFromXml(element);

        Element urlEle = element.element("Url");
        if (urlEle != null)
            url = urlEle.getStringValue();

        Element UserAgent = element.element("UserAgent");
        if (UserAgent != null)
            userAgent = UserAgent.getStringValue();

        Element methodEle = element.element("Method");
        if (methodEle != null)
            method = methodEle.getStringValue();
        else {
            method = "Get";
        }

        Element updateCookiesEle = element.element("UpdateCookies");
        if (updateCookiesEle != null)
            updateCookies = Boolean.valueOf(updateCookiesEle.getStringValue());
        else {
            updateCookies = true;
        }

        Element urlNameEle = element.element("UrlName");
        if (urlNameEle != null)
            urlName = urlNameEle.getStringValue();
        else {
            urlName = "url";
        }

        Element refererEle = element.element("Referer");
        if (refererEle != null)
            referer = refererEle.getStringValue();

        Element dataEle = element.element("Data");
        if (dataEle != null)
            data = dataEle.getStringValue();

        Element headersEle = element.element("Headers");
        if (headersEle != null) {
            List<Element> headerEles = headersEle.elements("Parameter");
            for (Element e : headerEles) {
                // Each Parameter child becomes a header keyed by its Name attribute; a repeated
                // name keeps the last value read.
                headers.put(e.attributeValue("Name"), e.getText());
            }
        }
    }

    @Override
    public StepType getType() {
        return StepType.Download;
    }

    /**
     * The body is read whatever the HTTP status. If reading fails, the output variable is left as
     * it was and the error ends the step as a failure.
     */
    public void saveResponse(CrawlTask task, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        try {
            String value = responseBody.string();
            // The output name is used exactly as configured, without template expansion.
            task.putVariable(this.output, value);
            Logger.log("DownLoadStep", "Output " + this.output + "  = " + value);
        } finally {
            response.close();
        }
    }
}
