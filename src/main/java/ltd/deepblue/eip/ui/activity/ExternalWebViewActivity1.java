package ltd.deepblue.eip.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;

/**
 * A plain web page screen: loads the "url" extra in a WebView that keeps links inside, with the
 * app's "eip" bridge (AppJsInterface, which closes the open page through closeInstance) for the
 * app's own pages only, those on the API's host; back goes back in the page history first.
 * "isRobotUrl" marks the help robot page. Opened on a merchant's invoicing form with the title
 * the user chose ("model"), it hands the loaded page that title as JSON through the page's
 * onAppValue, as the app's own pages get their values.
 */
public class ExternalWebViewActivity1 extends AppCompatActivity {
    private static WeakReference<ExternalWebViewActivity1> instance;
    private WebView webView;

    public static void closeInstance() {
        ExternalWebViewActivity1 activity = instance == null ? null : instance.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        final Serializable title = getIntent().getSerializableExtra("model");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                exposeBridgeTo(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (title != null) {
                    view.evaluateJavascript("window.onAppValue && window.onAppValue(" + GsonUtils.toJson(title) + ")", null);
                }
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            exposeBridgeTo(url);
            webView.loadUrl(url);
        }
    }

    /** Adds the bridge for a page of the app's own host and takes it away for any other page. */
    private void exposeBridgeTo(String url) {
        String ownHost = Uri.parse(ApiClientManager.getInstance().getBaseUrl()).getHost();
        if (ownHost != null && ownHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            webView.addJavascriptInterface(AppJsInterface.getInstance().setWebView(webView), "eip");
        } else {
            webView.removeJavascriptInterface("eip");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
