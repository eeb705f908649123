/*
 * Builds the home tab for the user's default enterprise and shows one of three views: a join or
 * not-opened state page, an embedded web page, or a three-column grid of action items.
 * requestEnterprises drives everything: it runs once from initView and again on each
 * network-change or refresh-home event. With a session token it first renders from the cached
 * enterprise list when it subscribes. It then fetches the bound enterprises, the reimburse UI
 * action tree and the approval count in that order, caching each response; without a token only
 * the cache is used. The cache and network paths share enterpriseId, adapter, recyclerView and
 * approvalItemView, and updateApprovalBadge writes the pending-approval count onto the grid cell
 * and posts it to the main activity's tab.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.ApiConfig;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.enterprise.UserBindEnterpriseItem;
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest;
import ltd.deepblue.eip.http.request.enterprise.GetUserBindEnterprisesRequest;
import ltd.deepblue.eip.http.request.reimburse.GetReimburseCountRequest;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;
import ltd.deepblue.eip.http.response.enterprise.GetUserBindEnterprisesResponse;
import ltd.deepblue.eip.http.response.reimburse.GetReimburseCountResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity1;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.ReceiveInvoiceAdapter;
import ltd.deepblue.eip.ui.fragment.base.BaseFragment;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.LoadingDialog2;

import app.invoice.TabUnreadEvent;
import app.invoice.RefreshHomeEvent;

import app.flags.NetworkChangeEvent;
import app.flags.ChangeIspServiceEvent;

import api.ConfigApi;
import api.EnterpriseApi;
import api.ReimburseApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页单位应用
 */
public class ReimburseFragment extends BaseFragment {
    /**
     * CacheDao keys under which each response is stored as Gson JSON; the cache* methods write
     * them and loadEnterprisesFromCache reads them back, so the save and load sides must use the
     * same constant.
     */
    public static final String USER_BIND_ENTERPRISES_KEY = "UserBindEnterprises";
    public static final String UI_ACTION_CONFIGS_KEY = "UIActionConfigsTreeResponse";
    public static final String REIMBURSE_COUNT_KEY = "ReimburseCount";
    private View rootView;

    private RecyclerView recyclerView;

    private View stateLayout;

    private View reimburseItemsLayout;

    private WebView webView;

    /**
     * Created on the first grid render and then reused through setNewData, so the header title is
     * set only once.
     */
    private ReceiveInvoiceAdapter adapter;

    private Button joinEnterpriseButton;

    /**
     * Grid cell for the "myApproval" item, captured only while this is still null; later renders
     * keep the first captured view.
     */
    private View approvalItemView;

    /**
     * Id of the chosen default enterprise, empty until one is resolved; init sends it with the
     * approval-count request.
     */
    private String enterpriseId = "";
    /**
     * Overwritten from the chosen enterprise each time one is resolved from the network or the
     * cache.
     */
    private boolean isAdmin = false;

    /**
     * URL last passed to the web view by loadWebUrl, after the scheme and placeholder handling.
     */
    private String reimburseUrl;

    /**
     * Together with isViewCreated this gates the loading dialog; it comes only from
     * setUserVisibleHint, which does not call super.
     */
    private boolean isUserVisible = false;

    /**
     * Set in onViewCreated, which runs after onCreateView returns, so the first requestEnterprises
     * call made from initView sees false and shows no dialog.
     */
    private boolean isViewCreated = false;

    /**
     * Factory that attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static ReimburseFragment newInstance() {
        ReimburseFragment fragment = new ReimburseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        // Asks the base fragment to use EventBus; the two @Subscribe methods below depend on it to
        // receive events.
        return true;
    }

    /**
     * Delivered on the main thread because requestEnterprises changes view visibility; a network
     * change re-runs the full cache-then-network load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(NetworkChangeEvent eventMessage) {
        requestEnterprises();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(RefreshHomeEvent eventMessage) {
        requestEnterprises();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initView, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_reimburse, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only records the flag for the loading dialog gate; no load is started here.
        isUserVisible = isVisibleToUser;
    }

    @SuppressLint("CheckResult")
    private void initView(){
        QMUITopBar topBar = rootView.findViewById(R.id.topbar);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTitle(getString(R.string.eip_bottom_home_reimburse));
        topBar.setBottomDividerAlpha(0);
        // webView is assigned inside the condition, so initWebView runs only when the layout
        // contains R.id.web_view.
        if ((webView = rootView.findViewById(R.id.web_view)) != null) {
            initWebView();
        }
        stateLayout = rootView.findViewById(R.id.cl_fragment_state);
        reimburseItemsLayout = rootView.findViewById(R.id.cl_fragment_reimburse_items);

        // 未加入/已加入单位状态页
        joinEnterpriseButton = stateLayout.findViewById(R.id.btn_joinning_enterprise);
        joinEnterpriseButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                // A user with no mobile phone is routed to phone binding with mIsJoiningEnterprise
                // set; otherwise the app URL, with placeholders replaced, opens in
                // WebViewActivity.
                if(TextUtils.isEmpty(UserSession.getInstance().getUserInfo().MobilePhone)){
                    ARouter.getInstance().build("/App/BindPhone")
                            .withBoolean("mIsJoiningEnterprise", true)
                            .navigation();
                }else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.replacePlaceholders(ApiConfig.getAppUrl()));
                    startActivity(intent);
                }
            }
        });

        requestEnterprises();
    }

    /**
     * Cache-path twin of the grid branch in requestEnterprises; callers pass a response whose data
     * list is non-empty, and only the first tree node's Childs are shown.
     */
    private void showReimburseItems(GetUIActionConfigsTreeResponse response, GetReimburseCountResponse countResponse) {
        stateLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        reimburseItemsLayout.setVisibility(View.VISIBLE);
        if (recyclerView == null) {
            recyclerView = reimburseItemsLayout.findViewById(R.id.rv_reimburse_items);
        }
        // A new three-column GridLayoutManager is set on each call.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        List<UIActionItem> items = response.getData().get(0).Childs;
        if (adapter == null) {
            adapter = new ReceiveInvoiceAdapter(items);
            adapter.setHeaderTitle("单位应用");
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(items);
        }
        // post defers the work until after the RecyclerView has laid out its children, so
        // getChildAt in bindApprovalView can return the cell.
        recyclerView.post(() -> bindApprovalView(items, countResponse));

    }

    /**
     * 初始化web
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // A scale of 0 leaves the initial zoom to the WebView's default.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true); // 可用JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置自动开启窗口

        // Wide viewport plus overview mode makes pages designed for wider screens load zoomed out
        // to fit the view width.
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);

        settings.setAllowFileAccess(true);

        // 默认关闭缩放工具
        settings.setDisplayZoomControls(false);

        // Replaces the whole default user agent with a fixed value, so pages no longer see the
        // WebView's standard agent string.
        settings.setUserAgentString("Piaoshuibao");

        // 设置默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The network check happens only here, once: when the device is offline at setup, cached
        // pages are used even if expired, and a later NetworkChangeEvent does not switch the mode
        // back.
        if (!NetworkUtils2.isNetworkAvailable(requireContext())) // 没有网络
        {
            // 优先使用缓存中的数据
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Pages loaded over HTTPS may not pull in HTTP sub-resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSaveFormData(false);

        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // 地理信息
        String dir = getContext().getCacheDir()
                                 .getAbsolutePath();
        // The database and geolocation paths both point at the app cache directory.
        settings.setDatabaseEnabled(false);
        settings.setDatabasePath(dir);
        settings.setGeolocationDatabasePath(dir);

        // 支持H5  localStorage
        settings.setDomStorageEnabled(true);

        // 启用地理定位
        settings.setGeolocationEnabled(true);

        // Exposes the AppJsInterface singleton, bound to this web view, to page scripts under the
        // name "eip".
        webView.addJavascriptInterface(AppJsInterface.getInstance().setWebView(webView), "eip");

        // 辅助WebView处理Javascript的对话框、网站图标、网站标题以及网页加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
            // 不支持js的alert弹窗，需要自己监听然后通过dialog弹窗

            private static void onConfirmPositive(JsResult result, DialogInterface dialog, int which) {
                result.confirm();
                dialog.dismiss();
            }

            private static void onConfirmCancel(JsResult result, DialogInterface dialog, int which) {
                result.cancel();
                dialog.dismiss();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to whatever origin asks, with the third argument false so the
                // grant is not retained across pages.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    result.confirm();
                    dialog.dismiss();
                });
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton("确定", (dialog, which) -> onConfirmPositive(result, dialog, which));
                builder.setNegativeButton("取消", (dialog, which) -> onConfirmCancel(result, dialog, which));
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        /**
         * 辅助WebView处理各种通知、请求事件的
         */
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String pattern = "^(((file|gopher|news|nntp|telnet|http|ftp|https|ftps|sftp)://)|(www\\.))";

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(url);
                if (m.find()) {
                    Intent intent = new Intent(view.getContext(), ExternalWebViewActivity1.class);
                    intent.putExtra("url", UrlUtils.replacePlaceholders(url));
                    startActivity(intent);

                    // Returning true on every path means this web view never navigates away from
                    // the reimburse page itself.
                    return true;
                } else {
                    try {
                        // find() failed, so replaceAll has nothing to remove and the URL reaches
                        // the system ACTION_VIEW intent unchanged.
                        Uri uri = Uri.parse(m.replaceAll(""));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return true;
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on only if it is off; nothing in this class turns it
                // off.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel(); // 证书错误时停止加载
            }

        });

    }

    /**
     * The loop does not break, so the last "myApproval" item wins; for codes [a, myApproval, b]
     * approvalIndex is 1, and the cell at child index 1 is captured.
     */
    private void bindApprovalView(List<UIActionItem> items, GetReimburseCountResponse countResponse) {
        int approvalIndex = -1;
        for (int i = 0; i < items.size(); ++i) {
            UIActionItem item = items.get(i);
            if ("myApproval".equals(item.Code)) {
                approvalIndex = i;
            }
        }

        if (approvalIndex >= 0 && approvalItemView == null) {
            approvalItemView = recyclerView.getChildAt(approvalIndex);
        }
        // The count is pushed to the badge even when no approval cell was found; in that case
        // updateApprovalBadge reports 0.
        ThreadUtils.runOnUiThread(() -> updateApprovalCount(countResponse));
    }

    /**
     * Thin wrapper so the cache path reaches the same badge logic as the network path.
     */
    private void updateApprovalCount(GetReimburseCountResponse countResponse) {
        updateApprovalBadge(countResponse);
    }

    // 返回键
    private void onBackClick(View view) {
        // Finishes the hosting activity.
        activity.finish();
    }

    // 显示未开通单位状态
    private void showUnopenedEnterprise() {
        // Used when the default enterprise has no config or no ReimVendorId; unlike the not-joined
        // state, it shows the extra tips text.
        stateLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        reimburseItemsLayout.setVisibility(View.GONE);
        TextView textView = stateLayout.findViewById(R.id.tv_joined_enterprise);
        textView.setText("你的单位未开通报销、个税抵扣等功能");
        textView = stateLayout.findViewById(R.id.tv_joined_enterprise_tips);
        textView.setVisibility(View.VISIBLE);
    }

    // 请求加入单位列表
    @SuppressLint("CheckResult")
    private void requestEnterprises() {
        // Without a token there is no request and no dialog; the screen reflects only cached data.
        if(TextUtils.isEmpty(UserSession.getInstance().getToken())){
            loadEnterprisesFromCache();
            return;
        }
        // Each call creates its own dialog; every onSuccess exit, onError and showMessage
        // dismisses it.
        LoadingDialog2 loadingDialog = new LoadingDialog2(getContext(), R.style.dialog_for_loading);
        if (isUserVisible && isViewCreated) {
            loadingDialog.show();
        }
        // 获取加入单位列表
        GetUserBindEnterprisesRequest request = new GetUserBindEnterprisesRequest();
        request.setNative(true);
        addDisposable(EnterpriseApi.getService().getUserBindEnterprises(request)
                .compose(RxSchedulers.applySchedulers())
                // 读取缓存数据
                .doOnSubscribe(this::loadCacheOnSubscribe)
                // 缓存数据
                .doAfterNext(ReimburseFragment::cacheEnterprises)
                .subscribeWith(new ResponseCallback<GetUserBindEnterprisesResponse>() {
                    @Override
                    public void onSuccess(GetUserBindEnterprisesResponse response) {
                        // A response that carries a new token only stores it and posts
                        // ChangeIspServiceEvent; the dialog is dismissed and nothing is rendered
                        // from this response.
                        if(response != null && !TextUtils.isEmpty(response.NewToken)){
                            UserSession.getInstance().setToken(response.NewToken);
                            ChangeIspServiceEvent loginSuccessEvent = new ChangeIspServiceEvent(true,"中山票税宝");
                            EventBus.getDefault().post(loginSuccessEvent);
                            loadingDialog.dismiss();
                            return;
                        }
                        List<UserBindEnterpriseItem> itemList = response.getData();
                        // A null or empty list means the user has joined no enterprise: show the
                        // join prompt and hide the tips text.
                        if (itemList == null || itemList.size() <= 0) {
                            stateLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            reimburseItemsLayout.setVisibility(View.GONE);
                            TextView textView = stateLayout.findViewById(R.id.tv_joined_enterprise);
                            textView.setText("加入单位即可使用报销、个税抵扣等功能\n快联系单位管理员加入吧");
                            textView = stateLayout.findViewById(R.id.tv_joined_enterprise_tips);
                            textView.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                            return;
                        }

                        UserBindEnterpriseItem defaultItem = null;
                        for (UserBindEnterpriseItem item : itemList) {
                            // The first item flagged default is chosen, and a lone item is chosen
                            // even if not flagged; with three items and none flagged, defaultItem
                            // stays null.
                            if (item.getIsDefault() || itemList.size() == 1) {
                                defaultItem = item;
                                break;
                            }
                        }

                        // With no default, the dialog closes and whatever view was already
                        // showing, often the cached render, is left as is.
                        if (defaultItem == null) {
                            loadingDialog.dismiss();
                            return;
                        }

                        enterpriseId = defaultItem.getEnterpriseId();
                        // Also stored in the session's enterprise info.
                        UserSession.getInstance().getEnterpriseInfo().setDefaultEnterpriseId(enterpriseId);
                        isAdmin = defaultItem.getIsAdmin();

                        // 未开通
                        if (defaultItem.getConfig() == null
                                || TextUtils.isEmpty(defaultItem.getConfig().ReimVendorId)) {
                            showUnopenedEnterprise();
                            loadingDialog.dismiss();
                            return;
                        }

                        // 未配置报销编码时加载网页
                        if (TextUtils.isEmpty(defaultItem.getConfig().ReimCode)) {
                            loadWebUrl(defaultItem);
                            loadingDialog.dismiss();
                            return;
                        }

                        // Both ids present: switch to the grid now, before the action tree
                        // arrives, so cached items stay visible meanwhile.
                        stateLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        reimburseItemsLayout.setVisibility(View.VISIBLE);
                        if (recyclerView == null) {
                            recyclerView = reimburseItemsLayout.findViewById(R.id.rv_reimburse_items);
                        }
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

                        GetUIActionConfigsRequest getUIActionConfigsRequest = new GetUIActionConfigsRequest();
                        ArrayList<String> uiTypes = new ArrayList<>();
                        // Only the "reimburse" UI type is requested; the first node of the
                        // returned tree supplies the grid items.
                        uiTypes.add("reimburse");
                        getUIActionConfigsRequest.UITypes = uiTypes;

                        addDisposable(ConfigApi
                                .getService()
                                .getUIActionConfigsTree(getUIActionConfigsRequest)
                                .compose(RxSchedulers.applySchedulers())
                                .doAfterNext(ReimburseFragment::cacheUIActionConfigs)
                                .subscribeWith(new ResponseCallback<GetUIActionConfigsTreeResponse>() {
                                    @Override
                                    public void onSuccess(GetUIActionConfigsTreeResponse response) {
                                        // An empty tree returns early and leaves any grid already
                                        // shown, such as the cached one.
                                        if (response == null || response.getData().isEmpty()) {
                                            return;
                                        }

                                        List<UIActionItem> items = response.getData().get(0).Childs;
                                        if (adapter == null) {
                                            adapter = new ReceiveInvoiceAdapter(items);
                                            adapter.setHeaderTitle("单位应用");
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.setNewData(items);
                                        }
                                        // Posted so that the RecyclerView has laid out the new
                                        // items before init looks up a child cell.
                                        recyclerView.post(() -> {
                                            init(items);
                                        });

                                    }

                                    // Same lookup as bindApprovalView, then fetches the approval
                                    // count from the network with the current enterpriseId; the
                                    // count request is therefore sent only after the action tree
                                    // has arrived.
                                    private void init(List<UIActionItem> items) {
                                        int approvalIndex = -1;
                                        for (int i = 0; i < items.size(); ++i) {
                                            UIActionItem item = items.get(i);
                                            if ("myApproval".equals(item.Code)) {
                                                approvalIndex = i;
                                            }
                                        }

                                        if (approvalIndex >= 0 && approvalItemView == null) {
                                            approvalItemView = recyclerView.getChildAt(approvalIndex);
                                        }

                                        final GetReimburseCountRequest request1 = new GetReimburseCountRequest();
                                        request1.setEnterpriseId(enterpriseId);
                                        addDisposable(ReimburseApi
                                                .getApi()
                                                .getReimburseCount(request1)
                                                .compose(RxSchedulers.applySchedulers())
                                                .doAfterNext(ReimburseFragment::cacheReimburseCount)
                                                .subscribeWith(new ResponseCallback<GetReimburseCountResponse>() {
                                                    @Override
                                                    public void onSuccess(GetReimburseCountResponse response) {
                                                        // The count response was already cached by
                                                        // doAfterNext, so the next cache render shows the
                                                        // same badge.
                                                        ThreadUtils.runOnUiThread(() -> updateApprovalBadge(response));
                                                    }
                                                }));
                                    }

                                }));

                        // Dismissed as soon as the action-tree request is started, without waiting
                        // for it or for the count.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the cached render from doOnSubscribe
                        // stays on screen.
                        super.onError(e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                        loadingDialog.dismiss();
                    }
                }));
    }

    // 订阅时先显示缓存的数据
    private void loadCacheOnSubscribe(Disposable disposable) throws Exception {
        loadEnterprisesFromCache();
    }

    // 保存加入单位列表
    private static void cacheEnterprises(GetUserBindEnterprisesResponse response) throws Exception {
        CacheDao.saveCache(USER_BIND_ENTERPRISES_KEY, GsonUtils.toJson(response));
    }

    // 保存UI配置项
    private static void cacheUIActionConfigs(GetUIActionConfigsTreeResponse response) throws Exception {
        CacheDao.saveCache(UI_ACTION_CONFIGS_KEY, GsonUtils.toJson(response));
    }

    // 保存待审批数量
    private static void cacheReimburseCount(GetReimburseCountResponse response) throws Exception {
        CacheDao.saveCache(REIMBURSE_COUNT_KEY, GsonUtils.toJson(response));
    }

    // 从缓存中读取数据并显示
    private void loadEnterprisesFromCache() {

        // A missing or empty cache, or a cached list with no items, shows the join prompt with the
        // tips hidden.
        GetUserBindEnterprisesResponse response = GsonUtils.fromJson(CacheDao.getCache(USER_BIND_ENTERPRISES_KEY),
                GetUserBindEnterprisesResponse.class);
        // 显示缓存中的数据
        if (response == null || response.getData() == null || response.getData().size() <= 0) {
            stateLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            reimburseItemsLayout.setVisibility(View.GONE);
            TextView textView = stateLayout.findViewById(R.id.tv_joined_enterprise);
            textView.setText("加入单位即可使用报销、个税抵扣等功能\n快联系单位管理员加入吧");
            textView = stateLayout.findViewById(R.id.tv_joined_enterprise_tips);
            textView.setVisibility(View.GONE);
            return;
        }

        // The same selection rule as the network path: a flagged default, or the only item.
        UserBindEnterpriseItem defaultItemCmp = null;
        for (UserBindEnterpriseItem item : response.getData()) {
            if (item.getIsDefault() || response.getData().size() == 1) {
                defaultItemCmp = item;
                break;
            }
        }

        // No default: return without changing which view is visible.
        if (defaultItemCmp == null) {
            return;
        }

        enterpriseId = defaultItemCmp.getEnterpriseId();
        UserSession.getInstance().getEnterpriseInfo().setDefaultEnterpriseId(enterpriseId);
        isAdmin = defaultItemCmp.getIsAdmin();

        // 未开通
        if (defaultItemCmp.getConfig() == null
                || TextUtils.isEmpty(defaultItemCmp.getConfig().ReimVendorId)) {
            showUnopenedEnterprise();
            return;
        }

        // 未配置报销编码时加载网页
        if (TextUtils.isEmpty(defaultItemCmp.getConfig().ReimCode)) {
            loadWebUrl(defaultItemCmp);
            return;
        }

        // The count may be absent from the cache; updateApprovalBadge ignores a null response.
        GetUIActionConfigsTreeResponse configsTreeResponse =
                GsonUtils.fromJson(CacheDao.getCache(UI_ACTION_CONFIGS_KEY), GetUIActionConfigsTreeResponse.class);
        GetReimburseCountResponse countResponse =
                GsonUtils.fromJson(CacheDao.getCache(REIMBURSE_COUNT_KEY), GetReimburseCountResponse.class);
        if (configsTreeResponse != null && configsTreeResponse.getData() != null
                && !configsTreeResponse.getData().isEmpty()) {
            showReimburseItems(configsTreeResponse, countResponse);
            return;
        }

        // The enterprise is opened but no action tree is cached, so the state page is shown with
        // whatever text it last had.
        stateLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        reimburseItemsLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the web view for an enterprise that has a vendor but no ReimCode, loading the URL from
     * its ReimActionParameter.
     */
    private void loadWebUrl(UserBindEnterpriseItem defaultItemCmp) {
        stateLayout.setVisibility(View.GONE);
        reimburseItemsLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        reimburseUrl = defaultItemCmp.getConfig().getReimActionParameter();
        if (!TextUtils.isEmpty(reimburseUrl) && !reimburseUrl.startsWith("http://") && !reimburseUrl.startsWith("https://") && !reimburseUrl.startsWith("file://")) {
            reimburseUrl = "http://" + reimburseUrl;
        }
        reimburseUrl = UrlUtils.replacePlaceholders(reimburseUrl, false);
        // When the URL ends up empty, the web view stays visible but nothing is loaded into it.
        if (!TextUtils.isEmpty(reimburseUrl)) {
            webView.loadUrl(reimburseUrl);
        }
    }

    private void updateApprovalBadge(GetReimburseCountResponse response) {
        if (response == null) {
            return;
        }

        // For a count of 5, the cell shows "5" and the tab event carries 5; for 0, the cell's
        // label is hidden.
        int approvalCount = response.getMyApprovalCount();

        if (approvalItemView != null) {
            TextView unreadView = approvalItemView.findViewById(R.id.tv_unread_count);
            if (unreadView != null) {
                if (approvalCount > 0) {
                    unreadView.setText(String.valueOf(approvalCount));
                    unreadView.setVisibility(View.VISIBLE);
                } else {
                    unreadView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a captured approval cell, the tab event carries 0 whatever the server
            // returned.
            approvalCount = 0;
        }

        // Requires the host activity to be EipMainActivity; any other host makes this cast throw
        // ClassCastException.
        EipMainActivity mainActivity = (EipMainActivity) activity;
        // The event pairs the enterprise tab's index with the count, so the main activity can set
        // that tab's unread badge.
        TabUnreadEvent size2 = new TabUnreadEvent(mainActivity.getEnterpriseTabIndex(), approvalCount);
        EventBus.getDefault().post(size2);
    }
}
