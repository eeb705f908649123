/*
 * Screen that lists invoice-receiving entries and tool shortcuts, both built from a server UI
 * config tree. initView reads the launch intent and sets the session syncing flag. When an OA URI
 * is passed, initView also takes the title and vendor id from it; the hidden-feature list and
 * callback URL are read from the same URI later. requestConfigs draws the cached tree at once,
 * draws the fresh tree when it arrives and then caches it. Leaving through confirm or back clears
 * the syncing flag; in OA mode, confirm opens the OA callback URL instead of closing the screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFuntionsMoreBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2;
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity;
import ltd.deepblue.eip.util.WeChatCardManager;
import ltd.deepblue.eip.utils.DialogHelper;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.FunctionMoreReceiveInvoiceView;
import ltd.deepblue.eip.view.FunctionMoreToolView;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.invoice.WechatCardInputEvent;

import app.constant.BundleKeys;
import event.InvoiceUpdateEvent;

import api.ConfigApi;

import logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jaeger.library.StatusBarUtil;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/App/FuntionsMore")
public class FuntionsMoreActivity extends DataBindingActivity<ActivityFuntionsMoreBinding> {

    /**
     * Values for the SOURCE_TYPE_KEY intent extra; SOURCE_TYPE_MAIN turns the session syncing flag
     * on while this screen is open.
     */
    public static int SOURCE_TYPE_DEFAULT = 0;
    public static int SOURCE_TYPE_MAIN = 1;
    public static String SOURCE_TYPE_KEY = "mSourceType";

    public static String TITLE_KEY = "mTitle";
    /**
     * Intent extra holding the OA launch URI; any non-empty value switches the screen into OA
     * mode.
     */
    public static String OA_URI_KEY = "mOaUriStr";

    private String title;

    /**
     * Set only in initView, together with oaUri. renderConfigs and onConfirmClick read oaUri only
     * when this is true.
     */
    private boolean fromOa;
    private Uri oaUri;

    private String sourceTitle;

    private FunctionMoreReceiveInvoiceView receiveInvoiceView;
    /**
     * Per-user cache key, fixed from the session user id when the activity object is created.
     */
    private final String cacheKey = String.format("%s_funtionsMore", UserSession.getInstance().getUserId());
    /**
     * Stays empty unless an OA URI supplies VendorId; it is sent as-is in the config request.
     */
    private String vendorId = "";

    /**
     * Uses only the first top-level node, which needs at least two children: one for receive
     * entries and one for tools. Tool items listed in the OA hidden list are dropped, but receive
     * items are passed through unfiltered.
     */
    private void renderConfigs(GetUIActionConfigsTreeResponse response) {

        if (response != null && response.getData().size() > 0) {

            ArrayList<HomeEntity2> count = new ArrayList<>();
            List<String> hiddenFeatures = new ArrayList<>();
            if (fromOa) {

                // Query keys are lowercased before lookup, so the OA URI must use lowercase names
                // such as hiddencollectfeatures. A value of a,b hides the items whose Code is a or
                // b.
                String hiddenCollectFeatures = UrlUtils.urlDecode(oaUri.getQueryParameter("HiddenCollectFeatures".toLowerCase()));
                if (!TextUtils.isEmpty(hiddenCollectFeatures)) {
                    hiddenFeatures = Arrays.asList(hiddenCollectFeatures.split(","));
                }

            }

            // When the first child's Code is receiveInvoice, receive entries go on top and tools
            // from the second child go below. Otherwise tools come from the first child and go on
            // top, and receive entries come from the second child and go below.
            if ("receiveInvoice".equals(response.getData().get(0).Childs.get(0).Code)) {
                for (UIActionItem item : response.getData().get(0).Childs.get(1).Childs) {
                    // Names are not trimmed after splitting, so a value of a, b hides a but not b,
                    // because the second entry is " b".
                    if (!hiddenFeatures.isEmpty() && hiddenFeatures.contains(item.Code)) {
                        continue;
                    }
                    count.add(new ActionItemGridEntity(item));
                }
                renderLayoutWithReceive(response, count);
            } else {

                for (UIActionItem item : response.getData().get(0).Childs.get(0).Childs) {
                    if (!hiddenFeatures.isEmpty() && hiddenFeatures.contains(item.Code)) {
                        continue;
                    }
                    count.add(new ActionItemGridEntity(item));
                }
                renderLayoutWithTools(response, count);
            }
        }

    }

    /**
     * Static so it can be passed as a method reference; it opens the search route with no extras.
     */
    private static void openSearch(View view) {
        ARouter.getInstance().build("/App/Search").navigation();
    }


    private void onConfirmClick(View v) {
        // Clears the flag that initView may have set, on both exits.
        UserSession.getInstance().setSyncing(false);
        if (fromOa) {
            App.getInstance().stopTracking();
            // The decoded callback URL gets &Result=success appended, so X?a=1 becomes
            // X?a=1&Result=success. The intent sets only data, so the system picks the handler,
            // and this screen is not finished.
            String callbackUri = UrlUtils.urlDecode(oaUri.getQueryParameter("CallbackUrl".toLowerCase()));
            if (!TextUtils.isEmpty(callbackUri)) {
                String result = String.format("%s&Result=%s", callbackUri, UrlUtils.urlEncode("success"));
                Uri uri = Uri.parse(result);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_funtions_more;
    }

    /**
     * 从缓存加载配置并渲染到页面
     *
     * @param disposable
     * @throws Exception
     */
    private void loadCachedConfigs(Disposable disposable) throws Exception {
        // Runs from doOnSubscribe, so the cached tree is drawn before the network result;
        // renderConfigs ignores a null response.
        String cache = CacheDao.getCache(cacheKey);
        GetUIActionConfigsTreeResponse cachedResponse = GsonUtils.fromJson(cache, GetUIActionConfigsTreeResponse.class);
        renderConfigs(cachedResponse);
    }

    /**
     * 将请求结果保存到缓存
     *
     * @param response 请求结果
     * @throws Exception
     */
    private void saveToCache(GetUIActionConfigsTreeResponse response) throws Exception {
        // Runs from doAfterNext, so the response is written only after onSuccess has rendered it.
        CacheDao.saveCache(cacheKey, GsonUtils.toJson(response));
    }

    @Override
    public void initView() {

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.thirty_percent_trans_white), 0);
        //判断数据来源
        int mSourceType = getIntent().getIntExtra(SOURCE_TYPE_KEY, SOURCE_TYPE_DEFAULT);
        // Only SOURCE_TYPE_MAIN sets the flag; any other or missing value clears it.
        UserSession.getInstance().setSyncing(mSourceType == SOURCE_TYPE_MAIN);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.searchButton.setOnClickListener(FuntionsMoreActivity::openSearch);
        // The OA fields are set before requestConfigs, which sends vendorId and, through
        // renderConfigs, reads oaUri.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(OA_URI_KEY))) {
            fromOa = true;
            Logger.debug("mOaUri", getIntent().getStringExtra(OA_URI_KEY));
            oaUri = Uri.parse(getIntent().getStringExtra(OA_URI_KEY));
            String titleRaw = oaUri.getQueryParameter("Title".toLowerCase());
            String title = UrlUtils.urlDecode(titleRaw);
            vendorId = UrlUtils.urlDecode(oaUri.getQueryParameter("VendorId".toLowerCase()));
            // The title is read from the lowercase title key and URL-decoded before it is shown.
            binding.titleText.setText(title);
        }
        requestConfigs();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WechatCardInputEvent event) {

        Logger.debug("FuntionsMoreActivity", "wechatCardInput通知" + event.getVerifyInfos().toString());

        // Imports the card invoices here only when EipMainActivity is not running, or whenever the
        // screen was opened from OA.
        if (!DialogHelper.isActivityRunning(this, EipMainActivity.class.getName()) || fromOa) {
            WeChatCardManager.INSTANCE.importInvoices(event);
        }
    }

    private void requestConfigs() {
        GetUIActionConfigsRequest request = new GetUIActionConfigsRequest();
        ArrayList<String> uiTypes = new ArrayList<>();

        // Only the ReceiveInvoicePage UI type is requested.
        uiTypes.add("ReceiveInvoicePage");

        request.setVendorId(vendorId);
        request.setUiTypes(uiTypes);
        // The cached render and the network render use the same containers. Each one removes a
        // container's views before adding new ones, so the fresh result replaces the cached one.
        ResponseCallback<GetUIActionConfigsTreeResponse> observer = ConfigApi.getService()
                .getUIActionConfigsTree(request)
                .compose(RxSchedulers.applySchedulers())

                .doOnSubscribe(this::loadCachedConfigs)
                .doAfterNext(this::saveToCache)
                .subscribeWith(new ResponseCallback<GetUIActionConfigsTreeResponse>() {
                    @Override
                    public void onSuccess(GetUIActionConfigsTreeResponse data) {
                        renderConfigs(data);
                    }
                });
        // Tracked with addDisposable alongside the activity's other subscriptions.
        addDisposable(observer);
    }

    /**
     * The tools view replaces the top container only when some tools survive the hidden filter;
     * otherwise the top keeps whatever an earlier render left there. The receive view from the
     * second child always replaces the bottom container.
     */
    private void renderLayoutWithTools(GetUIActionConfigsTreeResponse response, ArrayList<HomeEntity2> count) {
        if (!count.isEmpty()) {

            String title = response.getData().get(0).Childs.get(0).Name;
            int nameAlignment = response.getData().get(0).Childs.get(0).NameAlignment;
            int column = response.getData().get(0).Childs.get(0).Column;
            FunctionMoreToolView toolView = new FunctionMoreToolView(this, count, title, column, nameAlignment);
            binding.topContainer.removeAllViews();
            binding.topContainer.addView(toolView);
        }
        //设置底部页面的标题
        String receiveInvoiceTitle = response.getData().get(0).Childs.get(1).Name;
        int nameAlignment = response.getData().get(0).Childs.get(1).NameAlignment;
        List<UIActionItem> receiveItems = response.getData().get(0).Childs.get(1).Childs;
        receiveInvoiceView = new FunctionMoreReceiveInvoiceView(this, receiveInvoiceTitle, getSupportFragmentManager(), receiveItems, nameAlignment);
        binding.bottomContainer.removeAllViews();
        binding.bottomContainer.addView(receiveInvoiceView);

    }

    /**
     * The receive view from the first child always replaces the top container. The tools view from
     * the second child replaces the bottom only when tools remain.
     */
    private void renderLayoutWithReceive(GetUIActionConfigsTreeResponse response, ArrayList<HomeEntity2> count) {
        String receiveInvoiceTitle = response.getData().get(0).Childs.get(0).Name;
        int nameAlignment = response.getData().get(0).Childs.get(0).NameAlignment;
        List<UIActionItem> receiveItems = response.getData().get(0).Childs.get(0).Childs;
        receiveInvoiceView = new FunctionMoreReceiveInvoiceView(this, receiveInvoiceTitle, getSupportFragmentManager(), receiveItems, nameAlignment);
        binding.topContainer.removeAllViews();
        binding.topContainer.addView(receiveInvoiceView);
        if (!count.isEmpty()) {

            String title = response.getData().get(0).Childs.get(1).Name;
            int nameAlignment1 = response.getData().get(0).Childs.get(1).NameAlignment;
            int column = response.getData().get(0).Childs.get(1).Column;
            FunctionMoreToolView toolView = new FunctionMoreToolView(this, count, title, column, nameAlignment1);
            binding.bottomContainer.removeAllViews();
            binding.bottomContainer.addView(toolView);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(BundleKeys keys) {
        if (keys.value instanceof InvoiceUpdateEvent) {
            if (receiveInvoiceView != null) {
                receiveInvoiceView.refreshData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always clears the syncing flag. In OA mode the key is consumed after tracking
        // stops, so the screen stays open; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserSession.getInstance().setSyncing(false);
            if (fromOa) {
                App.getInstance().stopTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
