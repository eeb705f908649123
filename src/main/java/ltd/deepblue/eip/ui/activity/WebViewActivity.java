package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.util.QMUIViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

import app.invoice.ValueHolder;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;

/**
 * The app's own web pages: loads the "url" extra with the "eip" bridge attached and, once the page
 * has loaded, runs the "jsString" extra in it. The page may put a button on the top bar
 * (setJsButton). The open page is reachable through getInstance for the bridge, and takes the values
 * the app posts for it.
 */
public class WebViewActivity extends DataBindingActivity<ViewDataBinding> {
    private static WeakReference<WebViewActivity> instance;

    private WebView webView;
    private Button jsButton;

    public static WebViewActivity getInstance() {
        return instance == null ? null : instance.get();
    }

    public static void finishCurrent() {
        WebViewActivity activity = getInstance();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        instance = new WeakReference<>(this);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(AppJsInterface.getInstance().setWebView(webView), "eip");
        final String jsString = getIntent().getStringExtra("jsString");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(jsString)) {
                    view.evaluateJavascript(jsString, null);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (topBar != null && !TextUtils.isEmpty(title)) {
                    topBar.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Shows the page's button on the top bar (colour as "#rrggbb", optional); a tap calls the
     * page's onRightButtonClick().
     */
    public void setJsButton(String name, String color) {
        if (topBar == null) {
            return;
        }
        if (jsButton == null) {
            jsButton = topBar.addRightTextButton(name, QMUIViewHelper.generateViewId());
            jsButton.setOnClickListener(v -> webView.evaluateJavascript(
                    "window.onRightButtonClick && window.onRightButtonClick()", null));
        }
        jsButton.setText(name);
        if (!TextUtils.isEmpty(color)) {
            try {
                jsButton.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * A value the app hands the page over the bridge (a scanned code, a connection state), given to
     * the page's onAppValue as JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeValue(ValueHolder holder) {
        webView.evaluateJavascript("window.onAppValue && window.onAppValue(" + holder.value + ")", null);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (getInstance() == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
