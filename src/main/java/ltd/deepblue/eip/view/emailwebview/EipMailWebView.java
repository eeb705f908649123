/*
 * Displays an email body in a WebView and routes taps on its links and images to the app's own
 * screens. initWebSettings configures the view, registers the jsCallJavaObj bridge and installs a
 * WebViewClient; loadHtmlContent then wraps the mail HTML in a page whose policy blocks scripts.
 * When the page finishes, the client injects a click handler on every image that calls back
 * through the bridge to a preview screen. Every link tap is fetched with OkHttp on a background
 * thread, and the response headers choose between an in-app web page, a file-tips screen, or a PDF
 * download that is cached by URL and opened. Long-pressing an image offers to save it to DCIM, and
 * scroll changes go to an optional listener; initWebSettings must run before content is loaded.
 */
package ltd.deepblue.eip.view.emailwebview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.model.email.EmailAttachment;
import ltd.deepblue.eip.ui.activity.PreViewActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.AttachmentHelper;
import ltd.deepblue.eip.util.CryptoUtils;
import ltd.deepblue.eip.util.FileUtils;
import ltd.deepblue.eip.view.LoadingDialog2;

import logging.Logger;

import com.alibaba.android.arouter.launcher.ARouter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 邮件详情WebView
 */

public class EipMailWebView extends RigidWebView {

    /**
     * Receives every scroll change from onScrollChanged when non-null; it can be assigned directly
     * or through setOnCustomScrollChangeListener, and the last assignment wins.
     */
    public OnScrollChangeListener scrollListener;

    public EipMailWebView(Context context) {
        super(context);
    }

    public EipMailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EipMailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //js与android交互接口
    private interface JsImageBridge {
        /**
         * Called from the injected page script with the tapped image's src, so the value is
         * whatever URL the WebView resolved for that image.
         */
        void showBigImg(String url);
    }

    /**
     * Created with the view's context when the view is constructed, and shared by the PDF download
     * flow. showLoading, hideLoading and onPdfDownloaded all touch it only through runnables
     * passed to ThreadUtils.runOnUiThread.
     */
    final LoadingDialog2 loadingDialog = new LoadingDialog2(getContext(), R.style.dialog_for_loading);


    public void setNetworkLoadsBlocked(boolean blocked) {
        getSettings().setBlockNetworkLoads(blocked);
    }

    /**
     * Must be called before loadHtmlContent. The WebViewClient installed here is what runs
     * setWebImageClick after each load and intercepts link taps, and the bridge must be registered
     * before the page that uses it is loaded.
     */
    public void initWebSettings() {
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setLongClickable(true);
        //设置支持缩放
        WebSettings settings = getSettings();
        // LOAD_NO_CACHE makes every resource referenced by the mail, such as remote images, be
        // fetched from the network on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Runs after setBuiltInZoomControls(true), because the display flag it sets only matters
        // when built-in zoom is on.
        configureZoomControls();


        //支持js
        settings.setJavaScriptEnabled(true);
        // Pairs with setNetworkLoadsBlocked(false) below, so that remote images in the mail are
        // fetched and shown.
        settings.setLoadsImagesAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Fixing text zoom at 100 keeps the system font-size setting from rescaling the mail's own
        // layout.
        settings.setTextZoom(100);//设置文本缩放的百分比
        // The name "jsCallJavaObj" must match window.jsCallJavaObj in the script built by
        // setWebImageClick; renaming one side alone stops image taps from opening PreViewActivity.
        addJavascriptInterface(new JsImageBridge() {
            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                // PreViewActivity reads the image URL from the "IMAGEPATH" extra; this runs on the
                // WebView's JavaScript bridge thread, not the UI thread.
                Intent intent = new Intent(getContext(), PreViewActivity.class);
                intent.putExtra("IMAGEPATH", url);
                getContext().startActivity(intent);
            }
        }, "jsCallJavaObj");

        // 邮件中的http图片仍可显示，http脚本不加载
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setNetworkLoadsBlocked(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Handlers are attached only to img elements present when the page finishes, so
                // images inserted into the DOM later get no click handler.
                setWebImageClick(view);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                judgeUrlContent(url);
                // Returning true stops the WebView from navigating away from the mail;
                // judgeUrlContent alone decides what happens to the URL.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                judgeUrlContent(url);
                return true;
            }
        });
        setImageLongClickListener();//图片长按监听
    }

    private void configureZoomControls() {
        PackageManager packageManager = getContext().getPackageManager();
        // Either multitouch feature means pinch zoom is available, so the on-screen +/- buttons
        // are hidden; on devices without either feature the buttons are shown.
        boolean hasSupportedZoomControls = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        getSettings().setDisplayZoomControls(!hasSupportedZoomControls);
    }

    public void loadHtmlContent(@NonNull String html) {
        setHtmlContent(html);
    }

    // 加载邮件详情的html代码
    private void setHtmlContent(@NonNull String html) {
        //header、公共style(head下的)
        // 邮件自带的脚本不执行，图片点击由evaluateJavascript注入
        String headString = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\"/>" + HtmlStyles.getStyles();
        String builder = headString +
                "</head><body>" +
                html +
                "</body></html>";
        // The whole page is passed through HtmlEncoder.encode before loading, with about:blank as
        // the base URL, so relative links in the mail have no origin to resolve against.
        loadDataWithBaseURL("about:blank", HtmlEncoder.encode(builder), "text/html", "utf-8", null);
        // resumeTimers acts on all WebViews in the process, so this restarts JavaScript timers
        // even if they were paused for another view.
        resumeTimers();
    }

    //修改图片点击事件，为其调用showBigImg()方法
    private void setWebImageClick(WebView webView) {
        // The script sets onclick on each img, and each handler passes this.src to the Java bridge
        // registered in initWebSettings. It runs even though the page policy is script-src 'none',
        // because evaluateJavascript is not governed by that policy.
        String initJs = "(function(){var imgs=document.getElementsByTagName(\"img\");" + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
                + "window.jsCallJavaObj.showBigImg(this.src);}}})()";
        evaluateJavascript(initJs, null);
    }

    public void copySelectedText() {
        try {
            // A synthetic left-shift key-down dispatched to this view puts it in text-selection
            // mode, and the toast tells the user to pick the text; any failure is swallowed.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(this, null, null);
            Toast.makeText(getContext(), "选择需要拷贝的文本", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignore any exception
        }
    }

    /**
     * Decides what a tapped link opens by fetching it first. Request.Builder.url throws
     * IllegalArgumentException for anything OkHttp cannot parse as an http or https URL, such as
     * mailto: or tel:, and the catch below hands those URLs to the system with ACTION_VIEW
     * instead.
     */
    public void judgeUrlContent(final String url) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书信任管理器
            sslContext.init(null, null, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the callbacks on an OkHttp worker thread, which is why the PDF path
            // posts UI work through ThreadUtils.runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log("judgeUrlContent", "onFailure  call url: " + call.request().url().toString());
                    Logger.log("judgeUrlContent", "onFailure  IOException : " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.log("judgeUrlContent", "onResponse  call url: " + call.request().url().toString());
                    String contentDisposition = "";
                    Headers responseHeaders = response.headers();
                    Logger.log("judgeUrlContent", "responseHeaders : " + responseHeaders.toString());
                    // Logs every header and keeps the content-disposition value; if the header
                    // repeats, the last value wins, and if it is absent the value stays "".
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        Logger.log("judgeUrlContent", responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        if ("content-type".equals(responseHeaders.name(i).trim().toLowerCase())) {
                            String s = responseHeaders.value(i);
                        }
                        if ("content-length".equals(responseHeaders.name(i).trim().toLowerCase())) {
                            final long size2 = Long.valueOf(responseHeaders.value(i)).longValue();
                        }
                        if ("content-disposition".equals(responseHeaders.name(i).trim().toLowerCase())) {
                            contentDisposition = responseHeaders.value(i);
                        }
                    }
                    Logger.log("judgeUrlContent", "response.body() : " + response.body().toString());
                    MediaType mediaType = response.body().contentType();
                    String contentType = mediaType == null ? "" : mediaType.toString();
                    // A link counts as a PDF if either the content type mentions application/pdf
                    // or the disposition contains ".pdf". For example, application/octet-stream
                    // with attachment; filename="a.pdf" still takes the PDF path.
                    if (!contentType.contains("application/pdf") && !contentDisposition.contains(".pdf")) {
                        if (contentType.contains("application/json") ||
                                (mediaType != null && mediaType.type().contains("text"))) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                intent.putExtra("url", url);
                                intent.putExtra("isExternalUrl", true);
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException ignore) {
                            }
                            response.close();
                            return;
                        }
                        //其他格式的附件
                        EmailAttachment mAttachItem = new EmailAttachment();
                        mAttachItem.Size = response.body().contentLength();
                        mAttachItem.Url = url;
                        mAttachItem.Name = AttachmentHelper.getFileNameFromUrl(mAttachItem.Url);
                        ARouter.getInstance().build("/App/OpenFileTipsActivity")
                                .withObject("mEmailAttachment", mAttachItem)
                                .navigation();
                        response.close();
                        return;
                    }
                    //PDF格式的附件处理
                    Logger.log("downloadPdfFile", " url : " + url);
                    Logger.log("downloadPdfFile", " contentType : " + contentType);
                    // The open response is handed over unread; downloadPdfAttachment either
                    // streams its body to disk or closes it.
                    downloadPdfAttachment(response, contentDisposition, url);//下载pdf附件并打开
                }
            });
        } catch (final KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }

    /**
     * Runs on the OkHttp callback thread. A URL already recorded in the download map whose file
     * still exists is reopened without reading the body; otherwise the body is streamed into the
     * download directory, the map gains url to file name, the map is saved as JSON under
     * "DownloadAttachment", and the file is opened.
     */
    private void downloadPdfAttachment(Response response, String contentDisposition, String url) throws IOException {
        Map<String, String> pdfNameMap = FileUtils.getDownloadAttachmentMap();
        boolean isExistsPdf = false;
        // The cache is keyed by the full URL string, so the same file served from a different URL
        // is downloaded again.
        if (pdfNameMap != null && !pdfNameMap.isEmpty() && pdfNameMap.containsKey(url)) {
            String name = pdfNameMap.get(url);
            String existsFilePath = DownloadUtils.getDownloadDir() + name;
            if (AttachmentHelper.isFileExists(existsFilePath)) {
                isExistsPdf = true;
                Logger.log("downloadPdfFile", " ExistsFilePath : " + existsFilePath);
                //打开pdf
                String finalExistsFilePath = existsFilePath;
                // Copied into an effectively final local so the lambda can capture it.
                ThreadUtils.runOnUiThread(() -> openLocalFile(finalExistsFilePath));
            }
        }
        if (isExistsPdf) {
            response.close();
            return;
        }
        // Posted to the UI thread because this method runs on a worker thread; hideLoading in the
        // finally block posts the matching dismiss.
        ThreadUtils.runOnUiThread(() -> showLoading());
        Logger.log("downloadPdfFile", " contentType : " + String.valueOf(response.body().contentType()));
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        String sanitizeFileName = "";
        // 储存下载文件的目录
        String filePath = DownloadUtils.getDownloadDir();
        try {
            is = response.body().byteStream();
            String fileName = "";
            try {
                // Takes everything after "filename=" as the name. For attachment;
                // filename="a%20b.pdf" the substring is "a%20b.pdf" with its quotes; Uri.decode
                // gives "a b.pdf" with quotes, and the quotes and any slashes are then removed,
                // leaving a b.pdf.
                int nameIndex = contentDisposition == null ? -1 : contentDisposition.indexOf("filename=");
                if (!TextUtils.isEmpty(contentDisposition) && nameIndex >= 0) {
                    fileName = Uri.decode(contentDisposition.substring(nameIndex + "filename=".length()));
                    fileName = fileName.replaceAll("\"", "");
                    fileName = fileName.replace("/", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String tempName = fileName;
            if (TextUtils.isEmpty(tempName)) {
                tempName = AttachmentHelper.getFileNameFromUrl(url);
            }
            // A name that does not end in .pdf, including one derived from the URL, is replaced by
            // getPdfFileName, so the saved file always carries the .pdf suffix.
            if (!tempName.endsWith(".pdf")) {
                tempName = getPdfFileName(url);
            }
            Logger.log("downloadPdfFile", " tempName : " + tempName);
            // Keeps only the part after the last slash before sanitizing. This turns the
            // leading-slash result of getPdfFileName, such as "/report.pdf", into "report.pdf".
            sanitizeFileName = AttachmentHelper.sanitizeFileName(tempName.substring(tempName.lastIndexOf("/") + 1));
            Logger.log("downloadPdfFile", " tempName : " + sanitizeFileName);
            File file = new File(filePath, sanitizeFileName);
            // An earlier file with the same name is replaced rather than appended to.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            Logger.log("downloadPdfFile", " start download");
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // When the loaded map is null or empty, a fresh HashMap is used, so the saved JSON
            // then holds only this one entry.
            if (pdfNameMap != null && !pdfNameMap.isEmpty()) {
                pdfNameMap.put(url, file.getName());
            } else {
                pdfNameMap = new HashMap<>();
                pdfNameMap.put(url, file.getName());
            }
            CacheDao.saveCache("DownloadAttachment", GsonUtils.mapToJson(pdfNameMap));
            // onPdfDownloaded is posted before the finally block posts hideLoading; both check
            // isShowing before dismissing, so the dialog is dismissed once.
            ThreadUtils.runOnUiThread(() -> onPdfDownloaded(file));

        } catch (Exception e) {
            Logger.log("downloadPdfFile", " Exception : " + e.getMessage());
            // Deletes the partly written file so a later tap does not find a truncated PDF under
            // the same name. Nothing is written to the map on failure.
            if (!TextUtils.isEmpty(sanitizeFileName)) {
                new File(filePath, sanitizeFileName).delete();
            }
            ThreadUtils.runOnUiThread(this::showSaveFailedToast);
        } finally {
            ThreadUtils.runOnUiThread(() -> hideLoading());
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    //拼接后面的.pdf
    private String getPdfFileName(String url) {
        String hash;
        String decodeUrl = Uri.decode(url);
        if (!decodeUrl.contains(".pdf")) {
            hash = CryptoUtils.md5Text(decodeUrl);
            return hash + ".pdf";
        }
        String[] split = decodeUrl.split(".pdf");
        String substring = split[0].substring(split[0].lastIndexOf("/"));
        if (TextUtils.isEmpty(substring)) {
            hash = CryptoUtils.md5Text(decodeUrl);
            return hash + ".pdf";
        }
        return substring + ".pdf";
    }

    //打开本地文件
    private static void openLocalFile(String path) {
        FileUtils.openFile(path);
    }

    //提供给webView 处理图片长按事件
    private void setImageLongClickListener() {
        // The listener covers the whole view, but it acts only when the hit test reports an image,
        // whether bare or wrapped in a link.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test reflects the last touch position, so it identifies the element
                // under the long press.
                final HitTestResult hitTestResult = getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //获取图片的路径：
                            String saveImgUrl = hitTestResult.getExtra();
                            // Runs on a new thread because saveImageFromUrl opens a blocking
                            // network connection on the calling thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveImageFromUrl(saveImgUrl);
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    //显示
                    builder.create().show();
                    // Returning true consumes the long press, so the WebView does not also start
                    // text selection on the image; returning false leaves non-image long presses
                    // to default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 下载pdf成功的回调
     */
    private void onPdfDownloaded(File file) {
        // The dialog is dismissed here as well as in hideLoading, so it is gone before the file
        // viewer opens.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Logger.log("downloadPdfFile", " downloadPdfFile success path : " + file.getAbsolutePath());
        FileUtils.openFile(file.getAbsolutePath());
    }

    private void showLoading() {
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showSaveFailedToast() {
        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 将图片转换为图片保存到本地，并且发送广播刷新相册
     */
    private void saveBitmap(Bitmap b, String strFileName) {
        // 把文件插入到系统图库
        String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File fileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), filename);
        File file = fileTemp;
        if (!file.exists()) {
            // Creates the DCIM directory if it is missing, since FileOutputStream does not create
            // parent directories.
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Encodes at JPEG quality 100 whatever the source image format was; transparency is
            // not kept in JPEG.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //刷新目录
            notifyMediaScanner(file);

        } catch (IOException e) {
            ThreadUtils.runOnUiThread(this::showSaveFailedToast);
            e.printStackTrace();
        }
    }

    /**
     * 通知系统刷新系统目录显示
     */
    private void notifyMediaScanner(File file) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so
                // it shows up in the gallery; the success toast is raised here because this is the
                // UI-thread step after a save.
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取webview默认显示比例
     */
    private int getWebViewScale() {
        // Returns a percentage equal to display width over view width, for example 1080 over 540
        // gives 200. With the default of 100 and no context, the view must already be laid out,
        // because a width of 0 divides to infinity and casts to Integer.MAX_VALUE.
        int val = 100;
        if (getContext() != null) {
            final WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
            final Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            int width = point.x;
            Logger.log("webview", "width = " + width);
            Logger.log("webview", "getRight()-getLeft() = " + (getRight() - getLeft()));
            val = (int) (new Double(width).doubleValue() / new Double(getRight() - getLeft()).doubleValue() * 100.0);
            Logger.log("webview", "val = " + val);
        }
        return val;
    }

    /**
     * 设置webview 默认显示比例
     */
    public void applyInitialScale() {
        // Call after layout, since getWebViewScale measures the view's current width.
        setInitialScale(getWebViewScale());
    }

    /**
     * 保存图片到本地
     */
    public void saveImageFromUrl(String imgUrl) {
        URL url;
        try {
            url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            // Casting to HttpURLConnection means a URL that does not open an HTTP connection
            // throws here, and the catch below shows the failure toast.
            int length = ((HttpURLConnection) conn).getContentLength();
            //启动下载
            conn.connect();
            InputStream input = conn.getInputStream();
            // 使用默认缓冲区大小
            BufferedInputStream bis = new BufferedInputStream(input);
            // decodeStream returns null for data it cannot decode, and then nothing is saved and
            // no message is shown.
            Bitmap bm = BitmapFactory.decodeStream(bis);
            bis.close();
            input.close();
            if (bm != null) {
                //保存图片到本地
                saveBitmap(bm, imgUrl);
            }
        } catch (Exception e) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }


    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Forwarding happens after the superclass has updated its scroll state, so the listener
        // sees the new scroll position.
        if (scrollListener != null) {
            scrollListener.onScrollChange(scrollX, scrollY, oldScrollX, oldScrollY);
        }

    }

    /**
     * Replaces any earlier listener, because only one is kept; passing null stops forwarding.
     */
    public void setOnCustomScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }


    public interface OnScrollChangeListener {
        public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

}
