/*
 * Shows the invoice sources as a four-column grid of header and task sections, lets the user start
 * a one-click collection across all of them or a single source, and mirrors the run state held by
 * the InvoiceCrawlHelper singleton. loadConfigs fills the grid in two passes: it reads the cached
 * config tree on subscribe, then rebuilds the grid from the network response through populateItems
 * and saves that response back to the cache. populateItems attaches stored credentials and live
 * task states, then calls refreshStatusView, which shows exactly one of the start button, waiting
 * panel, result panel or empty panel. EventBus handlers update single tiles with fly and badge
 * animations, redraw the panels on progress events, and reload the configs when accounts change.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityAutomaticTicketCollectionBinding;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean;
import ltd.deepblue.eip.http.request.SaveUserInfoRequest;
import ltd.deepblue.eip.http.request.config.GetUIActionConfigsRequest;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.AutomaticTicketAdapter;
import ltd.deepblue.eip.ui.adapter.TypeListAdapter;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.util.HighlightUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.ActionDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import logging.Logger;

import model.CrawlProgressEvent;
import model.TaskCrawlState;
import model.TimeRange;
import model.TimeRangeProvider;

import type.CrawlProcessState;
import type.CrawlStatus;

import app.constant.BundleKeys;
import events.CrawlAccountEvent;
import events.InvoiceEmailAccountEvent;

import api.AccountApi2;
import api.ConfigApi;

import app.invoice.model.InvoiceEmailSection;
import app.invoice.model.InvoiceListResult;
import app.invoice.model.InvoiceSection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This same path is the target of onFloatClick, so tapping the floating window brings the user
 * back to this screen.
 */
@Route(path = "/App/AutomaticTicketCollectionActivity")
public class AutomaticTicketCollectionActivity extends DataBindingActivity<ActivityAutomaticTicketCollectionBinding> {

    /**
     * Text button in the top bar; its click goes to onSettingsClick, which refuses to open
     * settings while anything is collecting.
     */
    private Button settingButton;
    /**
     * A flat list that holds header sections and task sections in display order. Indexes in this
     * list equal adapter positions, so click callbacks and onDataChanged use them directly.
     * populateItems clears and refills this same list object on each load and hands it to a new
     * adapter.
     */
    private final List<InvoiceEmailSection> items = new ArrayList<>();
    private AutomaticTicketAdapter ticketAdapter;
    /**
     * Filled by populateItems from each task's Code and Name. buildSummary uses it to label counts
     * by name, so populateItems must have run before any summary is built.
     */
    private final HashMap<String, String> codeToName = new HashMap<>();//code-获取name的映射
    /**
     * Toast text for every click that is refused while collection is running.
     */
    private final String busyTip = "一键收票中，请勿做其他操作";

    //region --视图操作--

    /**
     * 启动无悬浮窗收票模式。直接抓取所有发票提供商，
     * 隐藏开始界面并显示等待界面。
     *
     * @param v 视图
     */
    private void startCollectionWithoutFloat(View v) {
        // This is the cancel action of the overlay dialog in onStartClick. It switches to the
        // waiting panel with the bar at 0 before the helper starts, so a value left from a
        // previous run is not shown. It then starts the same run as the confirm path, without the
        // floating window.
        binding.btnStart.setVisibility(View.GONE);
        binding.layoutWaiting.setVisibility(View.VISIBLE);
        binding.progressBar.setProgress(0);

        InvoiceCrawlHelper.Companion.getInstance().startCrawl(false);
    }

    /**
     * 检查是否有任何任务处于活动状态。
     *
     * @return 如果有活动任务则返回true，否则返回false
     */
    private boolean isAnyTaskActive() {
        // Scans every per-task state. The result is true as soon as any task is in startCrawl,
        // loggingIn, loginWaitting, crawling or crawlWaitting. All other statuses count as idle,
        // and an empty map gives false.
        boolean busy = false;
        HashMap<String, TaskCrawlState> map = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap();
        if (map.size() > 0) {
            for (Map.Entry<String, TaskCrawlState> next : map.entrySet()) {
                TaskCrawlState state = next.getValue();
                if ((state.getStatus() == CrawlStatus.startCrawl) || (state.getStatus() == CrawlStatus.loggingIn)
                        || (state.getStatus() == CrawlStatus.loginWaitting) || (state.getStatus() == CrawlStatus.crawling)
                        || (state.getStatus() == CrawlStatus.crawlWaitting)) {
                    busy = true;
                }
            }
        }
        return busy;
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        binding.btnStart.setOnClickListener(this::onStartClick);
        settingButton.setOnClickListener(this::onSettingsClick);
        // The Ali app tip stays hidden once the user has closed it; onHideTipClick persists that
        // choice.
        if (AppPreferences.getInstance().isAliAppClosed()) {
            binding.layoutAliApp.setVisibility(View.GONE);
        }
        binding.imgCloseAliApp.setOnClickListener(this::onHideTipClick);
        binding.layoutAliApp.setOnClickListener(AutomaticTicketCollectionActivity::onAliAppClick);
        binding.layoutBanner.setOnClickListener(this::onHideBannerClick);
        binding.layoutDays.setOnClickListener(this::onDaysClick);
        //设置天数
        binding.tvDays.setText(TimeRangeProvider.INSTANCE.labelOf(UserSession.getInstance().getUserInfo().LastDays));
        //开启开关
        binding.switchAuto.setChecked(AppPreferences.getInstance().isAutoCollectOn());
        // The listener is attached after setChecked, so loading the saved value does not fire
        // onAutoSwitchChanged and write the same preference back.
        binding.switchAuto.setOnCheckedChangeListener(AutomaticTicketCollectionActivity::onAutoSwitchChanged);
    }

    /**
     * 隐藏所有状态视图
     */
    private void hideAllStatusViews() {
        // refreshStatusView calls this first. Without it, a panel from an earlier state would stay
        // visible next to the one chosen for the current state.
        binding.btnStart.setVisibility(View.GONE);
        binding.layoutWaiting.setVisibility(View.GONE);
        binding.includeResult.getRoot().setVisibility(View.GONE);
        binding.includeEmpty.getRoot().setVisibility(View.GONE);
        //隐藏后也显示切随时退出的提示
        binding.tvTip.setText("可退出此页面,后台会继续为您收票");
    }

    /**
     * 刷新状态视图
     */
    private void refreshStatusView() {
        // Renders from the helper's overall process state only. While crawling, the bar shows the
        // helper's combined progress and the tip shows the summary text with the "已收到" prefix.
        // After the run ends, the summary without the prefix decides between the result panel and
        // the empty panel.
        hideAllStatusViews();
        //视图数据同步
        CrawlProcessState state = InvoiceCrawlHelper.Companion.getInstance().getCrawlProcessState();
        // Any process state not listed below leaves every panel hidden.
        switch (state) {
            case initialized:
                //无
                binding.btnStart.setVisibility(View.VISIBLE);
                break;
            case crawlProcessCrawling:
                //正在收票
                binding.layoutWaiting.setVisibility(View.VISIBLE);
                int p = InvoiceCrawlHelper.Companion.getInstance().getAllCrawlTaskProgress();
                binding.progressBar.setProgress(p);
                //显示结果列表
                InvoiceListResult r = buildSummary(true);
                //提示
                binding.tvTip.setText(r.getTip());
                //设置
                if (r.getInvoices().size() > 0) {
                    // A non-empty invoice list always means at least one invoice: buildSummary
                    // adds a header only for sources that have invoices, and each header is
                    // followed by those invoices.
                    binding.tvViewResult.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the link's space in the waiting layout
                    // while there is nothing to view yet.
                    binding.tvViewResult.setVisibility(View.INVISIBLE);
                }
                // The listener captures this refresh's snapshot r. Each progress event replaces
                // it, so a tap opens the latest counts; this path does not clear any state.
                binding.tvViewResult.setOnClickListener((view) -> { //点击结果
                    onOpenResultClick(r, view);
                });
                break;
            case crawlProcessEnd:
                //收票结束
                InvoiceListResult c = buildSummary(false);
                if (c.getInvoices().size() > 0) {
                    binding.includeResult.getRoot().setVisibility(View.VISIBLE);
                    binding.includeResult.tvResultTip.setText(c.getTip());
                    // Example: total 3 gives the title "收票完成,新增3张发票" with "3" highlighted.
                    binding.includeResult.tvResultTitle.setText(HighlightUtils.highlightText(this,
                            String.format("收票完成,新增%s张发票", c.getTotal()), String.valueOf(c.getTotal())));
                    binding.includeResult.btnResult.setOnClickListener((view) -> { //点击结果
                        onOpenResultWithCallback(c, view);
                    });
                } else {
                    //无
                    binding.includeEmpty.getRoot().setVisibility(View.VISIBLE);
                }
                break;
            case crawlProcessError:
                //错误
                binding.includeEmpty.getRoot().setVisibility(View.VISIBLE);
                // The error state is rendered once as the empty panel, and the helper is reset
                // right away during rendering.
                InvoiceCrawlHelper.Companion.getInstance().reset();
                break;
        }
    }

    /**
     * 启动带有悬浮窗收票模式。
     * 启动收票过程并显示悬浮窗和等待界面。
     *
     * @param v 视图
     */
    private void startCollectionWithFloat(View v) {
        // Confirm action of the overlay dialog in onStartClick. It is the same as the no-float
        // path, except that it also calls showFloatWindow after the helper has started.
        binding.btnStart.setVisibility(View.GONE);
        binding.layoutWaiting.setVisibility(View.VISIBLE);
        binding.progressBar.setProgress(0);

        InvoiceCrawlHelper.Companion.getInstance().startCrawl(false);
        showFloatWindow();
    }

    /**
     * 获取指定提供商的发票记录
     *
     * @param code 提供商code
     * @return 发票记录列表
     */
    private InvoiceListResult buildCrawlResult(String code) {
        // Collects the invoices of one source code from every result map, with no header sections,
        // so total equals the list size. Example: two maps whose lists for the code hold 2 and 1
        // items give 3 sections and total 3. An empty result list returns a fresh
        // InvoiceListResult untouched.
        ArrayList<HashMap<String, List<CrawlResultInvoiceItem>>> result = InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList();
        List<InvoiceSection> invoiceSections = new ArrayList<>();
        InvoiceListResult r = new InvoiceListResult();
        if (result.size() <= 0) {
            return r;
        }
        for (int i = 0; i < result.size(); i++) {
            HashMap<String, List<CrawlResultInvoiceItem>> mapList = result.get(i);
            List<CrawlResultInvoiceItem> list = mapList.get(code);
            if (list != null && list.size() > 0) {
                for (CrawlResultInvoiceItem item : list)
                    invoiceSections.add(new InvoiceSection(item));
            }
        }
        r.setInvoices(invoiceSections);
        r.setTotal(invoiceSections.size());
        return r;
    }

    //endregion

    //region --业务开始--

    public final static String oneClickKey = String.format("%s_oneClick", UserSession.getInstance().getUserId());

    /**
     * 从缓存中读取配置并填充列表。
     *
     * @param disposable 一次性对象
     */
    private void loadCachedConfigs(Disposable disposable) throws Exception {
        // Runs as the doOnSubscribe step of loadConfigs, so the grid fills from the cache before
        // the network replies. oneClickKey is a static field, so its user id is fixed when the
        // class is loaded. populateItems treats a null response as no data.
        GetUIActionConfigsTreeResponse response = GsonUtils.fromJson(CacheDao.getCache(oneClickKey),
                GetUIActionConfigsTreeResponse.class);
        populateItems(response);
    }

    /**
     * 保存配置到缓存中。
     *
     * @param response 获取UIAction配置树响应
     */
    private static void saveConfigsCache(GetUIActionConfigsTreeResponse response) throws Exception {
        // Runs as doAfterNext, which means after onSuccess has already rebuilt the grid from this
        // same response.
        String json = GsonUtils.toJson(response);
        CacheDao.saveCache(oneClickKey, json);
    }

    /**
     * 将配置项填充到列表中。为每个子项创建部分项目
     * 和任务，然后设置和刷新适配器。
     *
     * @param response 获取UIAction配置树响应
     */
    private void populateItems(GetUIActionConfigsTreeResponse response) {
        // Both collections are cleared first because this runs at least twice per load (cache,
        // then network) and again on every resume; otherwise the rows would be duplicated.
        items.clear();
        codeToName.clear();
        boolean startEnabled = false;
        HashMap<String, TaskCrawlState> map = InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap();
        // Only the first root node is read. Its children become header rows, and their children
        // become task rows.
        if (response != null && response.getData().size() > 0) {
            List<UIActionItem> data = response.getData();
            for (int i = 0; i < data.get(0).Childs.size(); i++) {
                InvoiceEmailSection sectionEntity = new InvoiceEmailSection(true, data.get(0).Childs.get(i).Name);
                items.add(sectionEntity);
                for (int j = 0; j < data.get(0).Childs.get(i).Childs.size(); j++) {
                    InvoiceEmailSection task = new InvoiceEmailSection(data.get(0).Childs.get(i).Childs.get(j));
                    codeToName.put(data.get(0).Childs.get(i).Childs.get(j).Code, data.get(0).Childs.get(i).Childs.get(j).Name);
                    if (map.size() > 0) {
                        TaskCrawlState state = map.get(data.get(0).Childs.get(i).Childs.get(j).Code);
                        if (state != null) {
                            // A finished one-click task gets no state, so its tile comes back
                            // clean after a reload. A finished single task keeps its state, so
                            // tapping the tile opens its results in onItemClick.
                            if (state.isSingleTask() || (state.getStatus() != CrawlStatus.crawlEnd)) {
                                task.setConfig(state);
                            }
                        }
                    }
                    items.add(task);
                }
            }
            // Second pass: attaches credentials to each task row. A row whose name contains "邮箱"
            // is matched by provider name against the stored email accounts; any other row is
            // looked up by code. In both cases the OtherParam JSON is decoded and its account and
            // password are copied into the model before it is attached.
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isHeader) {
                    if (items.get(i).t.Name.contains("邮箱")) {
                        //邮箱数据
                        List<InvoiceEmailAccount> list = InvoiceEmailAccountDao.getAll();
                        if (list.size() > 0) {
                            for (InvoiceEmailAccount account : list) {
                                // If several stored accounts share one provider name, each match
                                // calls setAccount again, so the last one in the list stays
                                // attached.
                                if (account.InvoiceEmailProvider.Name.equals(items.get(i).t.Name)) {
                                    //保存
                                    JavaScriptCrawlBean bean = GsonUtils.fromJson(account.AccountParam.getOtherParam(), JavaScriptCrawlBean.class);
                                    if (bean != null) {
                                        account.AccountParam.setAccount(bean.account);
                                        account.AccountParam.setPassword(bean.password);
                                        items.get(i).setAccount(account);
                                        // The start button becomes enabled once any task has
                                        // decodable credentials; with none, it stays disabled.
                                        startEnabled = true;
                                    }
                                }
                            }
                        }
                    } else {
                        CrawlAccountParamModel model = AccountParamDao.getByCode(items.get(i).t.Code);
                        if (model != null) {
                            if (!TextUtils.isEmpty(model.getOtherParam())) {
                                JavaScriptCrawlBean bean = GsonUtils.fromJson(model.getOtherParam(), JavaScriptCrawlBean.class);
                                if (bean != null) {
                                    model.setAccount(bean.account);
                                    model.setPassword(bean.password);
                                    items.get(i).setCrawlParam(model);
                                    startEnabled = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        binding.btnStart.setEnabled(startEnabled);
        // A new adapter is created on every call. Change animations are turned off because
        // onDataChanged calls notifyItemChanged for each status update.
        ticketAdapter = new AutomaticTicketAdapter(R.layout.recycler_view_automatic_ticket_item, R.layout.recycler_view_automatic_ticket_title, items);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        binding.recyclerView.setAdapter(ticketAdapter);
        ticketAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // This runs last because buildSummary inside refreshStatusView needs codeToName, which the
        // loops above have just refilled.
        refreshStatusView();
    }

    /**
     * 检查是否正在进行收票操作。
     *
     * @return 如果正在进行收票操作返回true，否则返回false
     */
    private boolean isCrawlingInProgress() {
        // Checks only the overall process state. Per-task statuses are checked by isAnyTaskActive.
        return InvoiceCrawlHelper.Companion.getInstance().getCrawlProcessState() == CrawlProcessState.crawlProcessCrawling;
    }

    /**
     * 处理列表项点击操作。
     *
     * @param adapter  基础快速适配器
     * @param view     视图
     * @param position 位置
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // While a one-click run is active, every tile tap is refused, including taps on finished
        // tiles.
        if (isCrawlingInProgress()) {
            toastHelper.show(busyTip);
            return;
        }
        InvoiceEmailSection current = items.get(position);
        if (current.isHeader) {
            return;
        }
        TaskCrawlState state = current.getConfig();
        if (state != null) {
            // These four statuses refuse the tap. Any other status that is not crawlEnd falls
            // through to start the task again below.
            if ((state.getStatus() == CrawlStatus.loginWaitting) || (state.getStatus() == CrawlStatus.loggingIn)
                    || (state.getStatus() == CrawlStatus.crawling) || (state.getStatus() == CrawlStatus.crawlWaitting)) {
                //任务正在进行中
                toastHelper.show(busyTip);
                return;
            } else if (state.getStatus() == CrawlStatus.crawlEnd) {
                //查看收票结果
                InvoiceListResult r = buildCrawlResult(state.getCode());
                InvoiceCrawlHelper.Companion.getInstance().dismissFloatIfIdle();
                ARouter.getInstance().build("/App/CrawlResultActivity")
                        .withObject("mCrawlResultList", r.getInvoices())
                        .withInt("mCount", r.getTotal())
                        .navigation(AutomaticTicketCollectionActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                InvoiceCrawlHelper.Companion.getInstance().removeCrawlState(state.getCode());
                                EasyFloat.dismissAppFloat();
                                loadConfigs();
                            }
                        });
                return;
            }
        }
        //获取code,值
        if (items.get(position).t.Name.contains("邮箱")) {
            //邮箱处理
            InvoiceCrawlHelper.Companion.getInstance().crawlOrOpenLogin(items.get(position).t.Code,
                    current);
        } else {
            InvoiceCrawlHelper.Companion.getInstance().startCrawlByCode(items.get(position).t.Code);
        }
    }

    //endregion

    //region --事件处理--

    /**
     * 返回按钮点击处理，关闭悬浮窗并结束当前的activity
     *
     * @param v View对象
     */
    private void onBackClick(View v) {
        // Same steps as onBackPressed: ask the helper through dismissFloatIfIdle, then finish.
        InvoiceCrawlHelper.Companion.getInstance().dismissFloatIfIdle();
        finish();
    }

    /**
     * 处理开始收票，根据是否有悬浮窗权限，选择使用悬浮窗或者无悬浮窗模式
     * 开始收票流程
     *
     * @param v View对象
     */
    private void onStartClick(View v) {
        // A second start during a run is refused here.
        if (isCrawlingInProgress()) {
            toastHelper.show(busyTip);
            return;
        }
        // If overlay permission is already granted, the floating window is shown first and the run
        // starts at once. Otherwise the dialog asks the user; both of its buttons start the run
        // and differ only in whether the floating window is shown.
        if (PermissionUtils.checkPermission(this)) {
            //显示悬浮窗
            showFloatWindow();
            binding.btnStart.setVisibility(View.GONE);
            binding.layoutWaiting.setVisibility(View.VISIBLE);
            binding.progressBar.setProgress(0);
            InvoiceCrawlHelper.Companion.getInstance().startCrawl(false);
        } else {
            //启动对话框
            new ConfirmDialog(this)
                    .setMessage("是否开启悬浮窗查看收票进度")
                    .setOnConfirmClickListener(this::startCollectionWithFloat)
                    .setPositiveButton(R.string.eip_open, R.color.dialog_right_1)
                    .setOnCancelClickListener(this::startCollectionWithoutFloat)
                    .build()
                    .show();
        }
    }

    /**
     * 设置按钮的点击事件处理。如果正在进行收票，则提示用户稍后操作。
     * 否则，导航到设置界面
     *
     * @param view View对象
     */
    private void onSettingsClick(View view) {
        // Refused when the overall process is crawling or when any single task counts as active in
        // the per-task map.
        if (isCrawlingInProgress() || isAnyTaskActive()) {
            toastHelper.show(busyTip);
            return;
        }
        InvoiceCrawlHelper.Companion.getInstance().dismissFloatIfIdle();
        ARouter.getInstance().build("/App/Setting/NewReceiveInvoiceSetting")
                .navigation();
    }

    /**
     * 隐藏提示的点击事件处理，隐藏提示组件和保存用户可以点击提示时的选择
     *
     * @param v View对象
     */
    private void onHideTipClick(View v) {
        binding.layoutAliApp.setVisibility(View.GONE);
        // Persisted, so bindClickListeners hides the tip on every later visit.
        AppPreferences.getInstance().setAliAppClosed(true);//设置不再弹出
    }

    /**
     * 点击支付宝APP
     *
     * @param v View
     */
    private static void onAliAppClick(View v) {
        // Static because it uses no activity state; it is bound as a method reference in
        // bindClickListeners.
        InvoiceCrawlHelper.Companion.getInstance().dismissFloatIfIdle();
        ARouter.getInstance().build("/App/Invoice/AliDepartmentAppActivity")
                .navigation();
    }

    /**
     * 隐藏横幅部分的点击事件处理
     *
     * @param v View对象
     */
    private void onHideBannerClick(View v) {
        // Persisted, so initData hides the banner on later visits.
        AppPreferences.getInstance().setBannerShown(false);
        binding.layoutBanner.setVisibility(View.GONE);
    }

    /**
     * 自动开关的状态改变了
     *
     * @param buttonView 复合按钮View
     * @param isChecked  是否开启
     */
    private static void onAutoSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Only writes the preference; nothing else reacts to the switch here.
        AppPreferences.getInstance().setAutoCollectOn(isChecked);
    }

    /**
     * 点击了天数
     *
     * @param v View
     */
    private void onDaysClick(View v) {
        // Changing the day range is refused while any collection is running.
        if (isCrawlingInProgress() || isAnyTaskActive()) {
            toastHelper.show(busyTip);
            return;
        }
        List<TimeRange> days = TimeRange.allRanges();
        int select = TimeRange.indexOfLastDays();
        // The dialog is shown before its adapter is set. select is the current index, which the
        // adapter highlights and onDaysSelected compares against.
        ActionDialog sheetDialog = new ActionDialog(this, R.style.dialog);
        sheetDialog.show();
        TypeListAdapter adapter = new TypeListAdapter(this,
                (name, position) -> onDaysSelected(sheetDialog, days, select, name, position), select, days);
        sheetDialog.setAdapter(adapter);
    }

    /**
     * 选择了天数
     *
     * @param sheetDialog sheetDialog
     * @param days        多少天列表
     * @param selected    selected
     * @param name        name
     * @param position    position
     */
    private void onDaysSelected(ActionDialog sheetDialog, List<TimeRange> days, int selected, String name, int position) {
        // Tapping any row closes the sheet first.
        if (sheetDialog.isShowing()) {
            sheetDialog.dismiss();
        }
        String time = days.get(position).value;
        //天数改变
        if (selected != position) {
            SaveUserInfoRequest request = new SaveUserInfoRequest.Builder().LastDays(time).OperationType(5).build();
            addDisposable(AccountApi2.getApi().saveMembers(request)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                        @Override
                        public void onSuccess(ApiResponseBase bean) {
                            toastHelper.showRes(R.string.eip_success);
                            // The session's LastDays changes only after the server confirms.
                            UserSession.getInstance().getUserInfo().LastDays = time;
                        }
                    }));
        }
        // The label updates right away, whatever the request's outcome.
        binding.tvDays.setText(name);
    }

    //endregion

    //region --悬浮窗--

    /**
     * 显示带有视图的悬浮窗。点击悬浮窗时会触发一个操作。
     */
    private void showFloatWindow() {
        //通过简单方式创建app内的悬浮窗
        EasyFloat.with(this)
                //浮动在最前
                .setShowPattern(ShowPattern.FOREGROUND)
                //设置悬浮窗吸附方式
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                //设置悬浮窗的标签，通过标签可以进行移除指定悬浮窗
                .setFilter(AutomaticTicketCollectionActivity.class)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                .setLayout(R.layout.layout_float_window, AutomaticTicketCollectionActivity::bindFloatViewClicks)
                .show();
    }

    /**
     * 绑定悬浮窗-单击事件
     *
     * @param view View
     */
    private static void bindFloatViewClicks(View view) {
        // The floating layout has two targets: the body returns to this screen and the close icon
        // removes the window.
        view.findViewById(R.id.relative_float).setOnClickListener(AutomaticTicketCollectionActivity::onFloatClick);
        view.findViewById(R.id.img_close).setOnClickListener(AutomaticTicketCollectionActivity::onFloatCloseClick);
    }

    /**
     * 悬浮窗点击事件
     *
     * @param view View
     */
    private static void onFloatClick(View view) {
        // Navigates by route instead of by activity instance, so it works from any screen the
        // floating window appears over.
        ARouter.getInstance().build("/App/AutomaticTicketCollectionActivity")
                .navigation();
    }

    /**
     * 悬浮窗关闭
     *
     * @param view View
     */
    private static void onFloatCloseClick(View view) {
        // Only removes the floating window; nothing here changes the helper's run.
        EasyFloat.dismissAppFloat();
    }
    //endregion

    //region --收票完成后--

    /**
     * 根据发票提供商的抓取结果构建发票列表。
     * 检查抓取结果是否有效，如果有效则遍历所有结果。
     * 对于每个结果，获取相应的发票数量。
     * 创建一份发票列表，并将所有可用发票添加到列表中。
     *
     * @param showReceived 提示文字是否带"已收到"前缀
     * @return 返回构建好的发票列表
     */
    private InvoiceListResult buildSummary(boolean showReceived) {
        // Walks every result map and every code in it. Every code adds a "name count张 " segment to
        // the tip, even with zero invoices. Only codes with invoices add a "name(count)" header
        // followed by their invoice sections, and total counts invoices, not headers. Example with
        // showReceived true: {A:[2 items]}, {B:[]} gives tip "已收到A2张 已收到B0张 ", 3 sections and
        // total 2. An empty result list returns before the tip is set.
        ArrayList<HashMap<String, List<CrawlResultInvoiceItem>>> result = InvoiceCrawlHelper.Companion.getInstance().getCrawlResultList();
        List<InvoiceSection> invoiceSections = new ArrayList<>();//用于构造列表
        StringBuilder sb = new StringBuilder();
        InvoiceListResult r = new InvoiceListResult();
        if (result.size() <= 0) {
            return r;
        }
        int num = 0;
        for (int i = 0; i < result.size(); i++) {
            HashMap<String, List<CrawlResultInvoiceItem>> mapList = result.get(i);
            for (Map.Entry<String, List<CrawlResultInvoiceItem>> next : mapList.entrySet()) {
                List<CrawlResultInvoiceItem> list = next.getValue();
                if (list.size() <= 0) {
                    if (showReceived) {
                        sb.append(String.format("已收到%s%s张 ", codeToName.get(next.getKey()), 0));
                    } else {
                        sb.append(String.format("%s%s张 ", codeToName.get(next.getKey()), 0));
                    }
                    continue;
                }
                if (showReceived) {
                    sb.append(String.format("已收到%s%s张 ", codeToName.get(next.getKey()), list.size()));
                } else {
                    sb.append(String.format("%s%s张 ", codeToName.get(next.getKey()), list.size()));
                }
                num += list.size();
                invoiceSections.add(new InvoiceSection(true, String.format("%s(%s)", codeToName.get(next.getKey()), list.size())));
                for (int j = 0; j < list.size(); j++) {
                    invoiceSections.add(new InvoiceSection(list.get(j)));
                }
            }
        }
        r.setInvoices(invoiceSections);
        r.setTotal(num);
        r.setTip(sb.toString());
        return r;
    }

    /**
     * 处理点击结果操作，将给定的发票收集结果集合和特定的视图作为参数。
     *
     * @param tResult 包含发票集合的结果集
     * @param view    用户点击的特定视图
     */
    private void onOpenResultClick(InvoiceListResult tResult, View view) {
        // Opens a snapshot taken during the run. It has no arrival callback, so the run's state is
        // left as it is.
        ARouter.getInstance().build("/App/CrawlResultActivity")
                .withObject("mCrawlResultList", tResult.getInvoices())
                .withInt("mCount", tResult.getTotal())
                .navigation(AutomaticTicketCollectionActivity.this);
    }

    /**
     * 打开结果视图并设置回调函数，当用户完成操作后，执行关闭悬浮球、重置帮助类、
     * 从网络加载配置和刷新状态视图等操作
     *
     * @param result 发票集合结果对象
     * @param view   视图对象
     */
    private void onOpenResultWithCallback(InvoiceListResult result, View view) {//点击结果
        // Used for the end-of-run panel. When the result screen arrives, the floating window is
        // closed, the helper's stored run is reset, and the configs and panels are reloaded, so
        // the finished run is not rendered again from the same results.
        ARouter.getInstance().build("/App/CrawlResultActivity")
                .withObject("mCrawlResultList", result.getInvoices())
                .withInt("mCount", result.getTotal())
                .navigation(AutomaticTicketCollectionActivity.this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        EasyFloat.dismissAppFloat();
                        InvoiceCrawlHelper.Companion.getInstance().reset();
                        loadConfigs();
                        refreshStatusView();
                    }
                });
    }

    //endregion

    //region --配置网络请求--
    private void loadConfigs() {
        // Called from initData, from every onResume, from account events and after results are
        // viewed. Each call may run populateItems twice: once from the cache on subscribe and once
        // from the network. The subscription is added to the activity's disposables.
        GetUIActionConfigsRequest request = new GetUIActionConfigsRequest();
        List<String> typeList = new ArrayList<>();
        typeList.add("oneclick");
        request.setVendorId("");
        request.setUiTypes(typeList);
        addDisposable(ConfigApi.getService().getUIActionConfigsTree(request)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::loadCachedConfigs)
                .doAfterNext(AutomaticTicketCollectionActivity::saveConfigsCache)
                .subscribeWith(new ResponseCallback<GetUIActionConfigsTreeResponse>(
                ) {
                    @Override
                    public void onSuccess(GetUIActionConfigsTreeResponse response) {
                        populateItems(response);
                    }
                }));
    }
    //endregion

    //region --动画--

    /**
     * 隐藏列表项角标，播放角标掉落动画并清除该项的任务状态
     */
    private void finishItemAnimation(TaskCrawlState state, FrameLayout frame, RelativeLayout fLayout, ViewGroup decorView,
                                     int position) {
        // Called 500 ms after showItemBadge. It hides the tile's own badge, lets the overlay copy
        // fall, and clears the row's state so the rebound tile shows no badge.
        Logger.log("一键收票", "执行掉落" + state.getName() + " 状态:" + state.getStatus().name());
        frame.setVisibility(View.GONE);
        //角标隐藏
        playFlyAnimation(fLayout, decorView);
        items.get(position).setConfig(null);
        ticketAdapter.notifyItemChanged(position);
    }

    /**
     * 显示项目角标
     *
     * @param position   位置
     * @param state      任务状态
     * @param decorView 父视图
     */
    private void showItemBadge(int position, TaskCrawlState state, ViewGroup decorView) {
        // A holder exists only for a tile currently laid out. For an off-screen tile nothing is
        // animated, and the row keeps its crawlEnd state until the next reload.
        BaseViewHolder holder = (BaseViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View child = holder.itemView;
            FrameLayout frame = child.findViewById(R.id.frame_count);//开始红点
            if (frame == null) {
                return;
            }
            // The badge's screen coordinates place a 16dp red-dot copy over it in the decor view,
            // showing the task's count.
            int[] location = new int[2];//计算坐标
            frame.getLocationOnScreen(location);
            RelativeLayout frameLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 16),
                    QMUIDisplayHelper.dp2px(this, 16));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            frameLayout.setGravity(Gravity.CENTER);
            frameLayout.setBackground(getDrawable(R.drawable.bg_home_red_point));
            frameLayout.setLayoutParams(params);
            TextView tv = new TextView(this);
            tv.setText(String.valueOf(state.getCount()));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(11);
            frameLayout.addView(tv);
            //设置位置
            frameLayout.setX(location[0]);
            frameLayout.setY(location[1]);
            decorView.addView(frameLayout);
            //延时执行掉落
            frame.postDelayed(() -> finishItemAnimation(state, frame, frameLayout, decorView, position), 500);
        }
    }

    private void playFlyAnimation(View animView, ViewGroup decorView) {
        // The view moves down by its parent's full height while shrinking to half size around its
        // centre and fading out, all over 2000 ms. The parent is the decor view.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        // 缩放效果
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        // 透明度效果
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);

        // false means each animation keeps its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(2000);
        animView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation a) {
                // The view is removed through post, so the removal runs after the animation
                // callback returns rather than inside it.
                decorView.post(() -> {
                    decorView.removeView(animView);
                });
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationStart(Animation a) {
            }
        });
    }

    /**
     * 任务发生变化了
     *
     * @param state 任务状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(TaskCrawlState state) {
        // Every row whose code matches gets the new state and is redrawn. position keeps the last
        // matching index; with no match it stays 0.
        int position = 0;
        for (InvoiceEmailSection item : items) {
            if (item.isHeader) continue;
            if (item.t.Code.equals(state.getCode())) {
                //保存位置
                position = items.indexOf(item);
                items.get(position).setConfig(state);
                ticketAdapter.notifyItemChanged(position);
            }
        }
        //检查返回值
        if (!state.isSingleTask()) {
            Logger.log("一键收票", state.getName() + " 状态:" + state.getStatus().name());
            if (state.getStatus() == CrawlStatus.startCrawl) {
                //开始抓取
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                BaseViewHolder holder = (BaseViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View child = holder.itemView;
                    ImageView highlightIcon = child.findViewById(R.id.img_icon);
                    int[] location = new int[2];//计算坐标
                    highlightIcon.getLocationOnScreen(location);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 40),
                            QMUIDisplayHelper.dp2px(this, 40));
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.eip_automatic_invoice);
                    imageView.setLayoutParams(params);
                    //设置位置
                    imageView.setX(location[0]);
                    imageView.setY(location[1]);
                    decorView.addView(imageView);
                    playFlyAnimation(imageView, decorView);
                } else {
                    Logger.log("一键收票", "holder==null");
                }
            } else if (state.getStatus() == CrawlStatus.crawlEnd) {
                //延缓执行
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                int finalPosition = position;
                // The 100 ms delay gives the row rebound by notifyItemChanged above time to lay
                // out before showItemBadge reads its badge position.
                decorView.postDelayed(() -> showItemBadge(finalPosition, state, decorView), 100);
            }
        } else {
            // A single task that failed to log in or failed to collect is removed from the
            // helper's map. The next populateItems then finds no state for that tile.
            if ((state.getStatus() == CrawlStatus.loginFailure)
                    || state.getStatus() == CrawlStatus.crawlError) {
                InvoiceCrawlHelper.Companion.getInstance().removeCrawlState(state.getCode());
            }
        }
    }

    /**
     * 收到进度变更了
     *
     * @param event 进度事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(final CrawlProgressEvent event) {
        //更新效果
        refreshStatusView();
    }

    //endregion

    /**
     * 收到通知，有邮箱变化了
     *
     * @param action Action
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crawlAccountChanged(final BundleKeys action) {
        // Only email-account and crawl-account events trigger a reload, which refreshes the
        // attached credentials and the start button. Any other value is ignored.
        if (action.value instanceof InvoiceEmailAccountEvent) {
            loadConfigs();
        } else if (action.value instanceof CrawlAccountEvent) {
            loadConfigs();
        }
    }

    //region --类方法--

    /*
     * 添加"设置"按钮，设置返回按钮点击处理，并设置状态栏
     * */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        // settingButton is created here and used by bindClickListeners from initData, so it has to
        // exist before initData runs.
        settingButton = topBar.addRightTextButton("设置", QMUIViewHelper.generateViewId());
        // The back arrow runs the same steps as the system back button.
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // The status bar takes the top bar's colour, and light mode is set so its icons stay
        // readable.
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.qmui_topbar_normal), 0);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    /*注入路由参数，显示横幅和专属收票邮箱提示，加载配置并绑定点击事件
     * */
    @Override
    public void initData() {
        // Injects this activity's route fields before any view setup.
        ARouter.getInstance().inject(this);
        if (AppPreferences.getInstance().isBannerShown()) {
            binding.layoutBanner.setVisibility(View.VISIBLE);
        } else {
            binding.layoutBanner.setVisibility(View.GONE);
        }
        UserItem userItem = UserSession.getInstance().getUserInfo();
        // The user's email address is formatted into the hint, and that address is highlighted
        // within the text.
        SpannableString content = HighlightUtils.highlightText(this,
                String.format("提示:若需收取发票的APP未在上方列表中，请您开票时填入专属收票邮箱%s,发票即可自动收到示例应用中",
                        userItem.getEmail()), userItem.getEmail());
        binding.tvEmailHint.setText(content);
        // The config load starts asynchronously before the click listeners are bound.
        // bindClickListeners reads the day range from the session, not from the configs.
        loadConfigs();
        bindClickListeners();
    }

    /**
     * 活动布局ID
     *
     * @return 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_automatic_ticket_collection;
    }

    @Override
    public void onBackPressed() {
        // super is not called; the float check and finish() replace the default back handling.
        InvoiceCrawlHelper.Companion.getInstance().dismissFloatIfIdle();
        finish();
    }

    /**
     * 支持EventBus Activity
     *
     * @return Boolean
     */
    @Override
    protected boolean useEventBus() {
        // The @Subscribe handlers in this class depend on this opt-in to EventBus delivery.
        return true;
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so credentials or states changed on the settings or result
        // screens show up here.
        super.onResume();
        //刷新状态
        loadConfigs();
        // Redraws the panels from the helper's current state right away; populateItems redraws
        // them again once the configs arrive.
        refreshStatusView();
    }

    //endregion
}
