/*
 * Shows the signed-in user's invoices grouped under month headers, and lets the user filter, sort,
 * switch folders and multi-select invoices for batch actions; in pick mode it sends the chosen ids
 * back through a result URL. The shared GetInvoicesRequest field carries every filter, sort and
 * folder choice, and fetchInvoices or loadInvoices send it through InvoiceDao to a callback from
 * createInvoiceObserver. On success that callback calls bindInvoices and then updateFilterList.
 * Selection lives in invoiceAdapter, and updateSelectionUi copies it into selectedItems and
 * refreshes the select bars. initView fixes the setup order, and event-bus handlers later drive
 * select mode, sorting, reloads and filter clearing.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.constant.CodeConstants;
import events.HighlightEvent;
import app.invoice.InvoiceQuery;
import app.invoice.ModeHolder;
import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.FragmentInvoiceManage4Binding;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.config.GetUIActionConfigsTreeResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.InvoiceManageActivity;
import ltd.deepblue.eip.ui.activity.SearchActivity1;
import ltd.deepblue.eip.ui.adapter.InvoiceMangeFilterDetailAdapter;
import ltd.deepblue.eip.ui.adapter.InvoiceMangeFilterSampleAdapter;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceDateHeader;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.ClearFilterItem;
import ltd.deepblue.eip.ui.adapter.entity.search.FilterItem;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceManageItemDecoration;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceMangeFilterGridDividerItemDecoration;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceMangeFilterLinearManagerDividerItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment;
import ltd.deepblue.eip.utils.ViewAnimUtils;
import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.util.UrlUtils;
import ltd.deepblue.eip.utils.DateUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.ShareUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.bottomNavigatorView.BottomNavigatorView;
import ltd.deepblue.eip.view.bottomNavigatorView.InvoiceMenuView;
import ltd.deepblue.eip.view.dialog.FolderSelectDialog;
import ltd.deepblue.eip.view.dialog.MoreMenuDialog;
import ltd.deepblue.eip.view.popupWindow.InvoiceMenuPopup;
import ltd.deepblue.eip.view.popupWindow.InvoiceSortPopup;
import app.constant.BundleKeys;
import messages.MoveFolderEvent;
import messages.RefreshEvent;
import app.constant.Token;
import tracking.TrackingHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceManageFragment3 extends DataBindingFragment<FragmentInvoiceManage4Binding> {

    /**
     * When true, the fragment works as a picker. setupSelectBar wires the host activity's bottom
     * bar and narrows the request, bindInvoices hides ids in selectedIds, and every finished load
     * re-enters select mode.
     */
    public boolean isPickMode;
    public String title;
    /**
     * Decides whether the folder button sits in the layout or in the topbar and whether a back
     * button is added; together with isPickMode it also decides where menuView comes from in
     * initBottomBar.
     */
    public boolean hasTopBar;
    /**
     * Base URL that the pick-mode back and done buttons extend with "&Result=..." (and
     * "&ResourceId=..." on done) and open as an intent; nothing is opened when it is empty.
     */
    public String resultUrl;
    /**
     * Copied from HighlightEvent.resetMain; the select-bar back button then switches the main
     * activity to tab 0 once and clears it.
     */
    public boolean needsMainReset = false;
    /**
     * In pick mode, invoices whose Id equals any entry here are left out of the bound list.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Filter chips that are currently shown. rebuildFilters rebuilds them, removeFilter drops one
     * and clearFilters empties them; when the list is empty, the app bar collapses and hides.
     */
    List<FilterItem> activeFilters = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Feature flags filled from the UI action config in setupToolbar; canOperate gates
     * multi-select, and hasPlusFeature adds the plus button.
     */
    private boolean canOperate, hasPlusFeature;
    private Button selectAllButton, cancelSelectAllButton;
    /**
     * Passed to MoreMenuDialog; setupToolbar sets them according to which features are missing.
     */
    private boolean allowDelete, allowMove;
    private boolean hasFolderFeature, hasShareFeature;
    /** Set by the one retry of a failed invoice load, cleared when a load succeeds. */
    private boolean loadRetried;
    private InvoiceMangeFilterDetailAdapter filterDetailAdapter;
    private InvoiceMangeFilterSampleAdapter filterSampleAdapter;
    private InvoiceManageActivity manageActivity;
    private EipMainActivity mainActivity;
    private InvoiceAdapter invoiceAdapter;
    /**
     * The single list given to InvoiceAdapter in initView; bindInvoices clears and refills it in
     * place with InvoiceDateHeader entries that hold invoice sub-items.
     */
    private List<InvoiceEntity> invoiceGroups;
    private InvoiceMenuView menuView;
    /**
     * Current query. clearFilters and rebuildFilters replace the whole object, so handlers read
     * the field at call time and do not keep a copy.
     */
    private GetInvoicesRequest request;
    private InvoiceFolderModel currentFolder;
    private FolderSelectDialog batchActionDialog;
    private MoreMenuDialog moreDialog;
    private LinearLayout selectedBottomBar;
    private ImageView selectIcon, noSelectIcon;
    private TextView sumText, taxSumText, doneButton;
    private InvoiceSortPopup sortPopup;
    private InvoiceMenuPopup filterPopup;
    /**
     * Snapshot of the adapter's selection, refreshed by updateSelectionUi; the done button and
     * bindInvoices read it, the latter to keep checks after a reload.
     */
    CopyOnWriteArrayList<InvoiceEntity> selectedItems = new CopyOnWriteArrayList<>();
    /**
     * Null until setupToolbar creates it; until then setTitle writes to the topbar's own title.
     */
    private Button titleButton;

    /**
     * Sets up the first request. PageName is this class's simple name and title-info checking is
     * on; clearFilters keeps both when it rebuilds the request.
     */
    public InvoiceManageFragment3() {
        request = new GetInvoicesRequest();
        request.PageName = getClass().getSimpleName();
        request.isCheckInvoiceTitleInfo(true);
    }


    /**
     * Leaves select mode. It is the reverse of enterSelectMode: the adapter mode and selection are
     * cleared, the multi-select button comes back only when canOperate is set, and whichever bar
     * enterSelectMode showed is hidden (selectedBottomBar in pick mode, menuView otherwise).
     */
    private void resetSelectMode() {
        invoiceAdapter.exitSelectMode();
        selectedItems.clear();
        binding.btnMultiSelect.setVisibility(canOperate ? View.VISIBLE : View.GONE);
        binding.topbarSelect.setVisibility(View.GONE);
        ViewAnimUtils.hideBar(binding.topbarSelect);
        if (isPickMode) {
            selectedBottomBar.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.GONE);
            ViewAnimUtils.hideMenu(menuView);
        }
    }

    /**
     * Reads the feature codes from the UI action config, then builds the topbar buttons and trims
     * menuView. It must run after initBottomBar, which sets menuView, and after initView creates
     * invoiceAdapter, since both are used here.
     */
    private void setupToolbar() {
        GetUIActionConfigsTreeResponse config = UIActionConfigManager.INSTANCE.loadConfig();
        hasFolderFeature = false;
        canOperate = false;
        hasPlusFeature = false;
        List<UIActionItem> children = config.getFeatures();
        // Unknown codes are ignored, and a repeated code just sets the same flag again.
        for (UIActionItem action : children) {
            switch (action.Code) {
                case "operateFeature":
                    canOperate = true;
                    break;
                case "plusFeature":
                    hasPlusFeature = true;
                    break;
                case "sharePSBFeature":
                    hasShareFeature = true;
                    break;
                case "invoiceFolderFeature":
                    hasFolderFeature = true;
                    break;
            }
        }
        // The sort popup is rebuilt on every click so it opens on the request's current sort mode.
        binding.topbar
                .addRightImageButton(R.drawable.eip_btn_sort_invoice_normal, QMUIViewHelper.generateViewId())
                .setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "click", "发票-排序");
                        sortPopup = new InvoiceSortPopup(binding.topbar, request.getSortMode());
                        sortPopup.showAtDefault();
                    }
                });
        if (hasPlusFeature) {
            binding.topbar
                    .addRightImageButton(R.drawable.btn_more2_, QMUIViewHelper.generateViewId())
                    .setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onValidClick(View view) {
                            TrackingHelper.track(null, null, null, 6, null, null, true, 6);
                            MobclickAgent.onEvent(getActivity(), "click", "发票-加号");
                            ARouter.getInstance()
                                    .build("/App/FuntionsMore")
                                    .navigation();
                        }
                    });
        }
        // With a top bar, the layout's folder button first unlocks the drawer and then opens it;
        // without one, a left topbar button opens the drawer as it is.
        if (hasFolderFeature) {
            if (hasTopBar) {
                binding.btnFolder.setVisibility(View.VISIBLE);
                binding.btnFolder.setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        // mainActivity is null when initView's cast failed, which means
                        // InvoiceManageActivity hosts the fragment.
                        if (mainActivity != null) {
                            // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so the drawer opens
                            // even after updateDrawerLock locked it closed.
                            mainActivity.getMDrawerLayout().setDrawerLockMode(0);
                            mainActivity.getMDrawerLayout().openDrawer(Gravity.LEFT);
                        } else {
                            manageActivity.getDrawerLayout().setDrawerLockMode(0);
                            manageActivity.getDrawerLayout().openDrawer(Gravity.LEFT);
                        }
                        MobclickAgent.onEvent(getActivity(), "click", "发票-票夹管理");
                    }
                });
            } else {
                binding.topbar
                        .addLeftImageButton(R.drawable.btn_switch2_, QMUIViewHelper.generateViewId())
                        .setOnClickListener(new LoginRequiredClickListener() {
                            @Override
                            public void onValidClick(View v) {
                                if (mainActivity != null) {
                                    mainActivity.getMDrawerLayout().openDrawer(Gravity.LEFT);
                                } else {
                                    manageActivity.getDrawerLayout().openDrawer(Gravity.LEFT);
                                }
                                MobclickAgent.onEvent(getActivity(), "click", "发票-票夹管理");
                            }
                        });
            }
        } else {
            // Without the folder feature, the menu offers delete instead of move folder; both
            // flags are then passed as true to MoreMenuDialog.
            menuView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.ll_move_folder).setVisibility(View.GONE);
            allowDelete = true;
            allowMove = true;
        }
        if (hasTopBar) {
            binding.topbar.addLeftBackImageButton().setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onValidClick(View v) {
                    App.getInstance().stopTracking();
                }
            });
        }
        // The title is a left text button rather than the topbar title; it is added after the
        // right-hand buttons, and setTitle switches to it once it exists.
        titleButton = binding.topbar
                .addLeftTextButton(R.string.eip_title_invoice_manage, QMUIViewHelper.generateViewId());
        titleButton.setTextColor(getResources().getColor(R.color.eipWhite));
        titleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.eip_topbar_title_size));
        
        // A title supplied before setup can only be applied now that titleButton exists.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Without sharing, the share item is swapped for delete.
        if (!hasShareFeature) {
            menuView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.ll_multy_share).setVisibility(View.GONE);
            allowDelete = true;
        }
        // With neither folder nor share feature, the bar shows cost type, use type and delete, and
        // hides move, share and more.
        if(!hasFolderFeature && !hasShareFeature){
            menuView.findViewById(R.id.ll_cost_type).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.ll_use_type).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.ll_move_folder).setVisibility(View.GONE);
            menuView.findViewById(R.id.ll_multy_share).setVisibility(View.GONE);
            menuView.findViewById(R.id.ll_more).setVisibility(View.GONE);
        }

        // Without the operate feature, multi-select is hidden and the adapter refuses selection.
        if (!canOperate) {
            binding.btnMultiSelect.setVisibility(View.GONE);
            invoiceAdapter.setSelectable(false);
        } else {
            binding.btnMultiSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the request fields behind one chip to their "no filter" values and removes the chip;
     * the caller refetches. A key not listed here leaves the request unchanged, but the chip is
     * still removed.
     */
    private void removeFilter(FilterItem filterItem) {
        final String key = filterItem.getKey();
        switch (key) {
            case "invoiceDate":
                request.StartDate = "";
                request.EndDate = "";
                request.InvoiceDateGroup = 0;
                break;
            case "keyWord":
                request.Keyword = "";
                invoiceAdapter.setKeyword("");
                break;
            case "date":
                request.DateMode = "";
                break;
            case "invoiceProperty":
                // "0" means no property filter, which is the value rebuildFilters skips when it
                // rebuilds chips.
                request.InvoiceProperty = "0";
                break;
            case "hadPrinted":
                request.HadPrint = "";
                break;
            case "invoiceStatus":
                // -1 means no status filter, which matches the check in rebuildFilters.
                request.InvoiceStatus = -1;
                break;
            case "recordDate":
                request.RecordStartDate = "";
                request.RecordEndDate = "";
        }
        activeFilters.remove(filterItem);
    }

    /**
     * Empty state for normal folders. Tapping it opens the add-invoice functions page; its text
     * opens the invoice menu.
     */
    private void showEmptyView() {
        // A new view is inflated on each call and replaces whatever empty view the adapter held,
        // such as the mail or bind-phone ones from setFolder.
        View emptyView = View.inflate(activity, R.layout.view_no_invoice_data, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.textview);
        emptyView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                MobclickAgent.onEvent(getActivity(), "click", "发票-加号");
                ARouter.getInstance()
                        .build("/App/FuntionsMore")
                        .navigation();
            }
        });
        textView.setText("暂无发票");
        // The menu (add, recycle bin) is built on first use.
        textView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                if (filterPopup == null) {
                    filterPopup = new InvoiceMenuPopup(binding.topbar);
                }
                filterPopup.showPopWindow();
            }
        });
        invoiceAdapter.setEmptyView(emptyView);
        invoiceAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a new callback for each subscription. Success clears the retry flag, binds the list
     * without title matching and refreshes the chips; onFinish puts a picker back into select
     * mode.
     */
    @NonNull
    private ResponseCallback<GetInvoicesResponse> createInvoiceObserver() {
        return new ResponseCallback<GetInvoicesResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after every finished load in pick mode; enterSelectMode only shows a toast
                // when the list came back empty.
                if (isPickMode) {
                    enterSelectMode();
                }
            }

            @Override
            public void onSuccess(GetInvoicesResponse response) {
                Logger.debug("fragment", "getObserver");
                loadRetried = false;
                // Title matching is off on this path; only search results, through onSearchEvent,
                // use the request's own flag.
                bindInvoices(response.Data.DataList, false);
                updateFilterList();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Retries the same request once while the user is logged in; a retry that fails
                // again is not repeated.
                if (!loadRetried && UserSession.getInstance().isLoggedIn()) {
                    loadRetried = true;
                    loadInvoices(request);
                }
            }
        };
    }

    /**
     * Switches to select mode. It returns quietly if initView has not created the adapter, and if
     * the list is empty it shows a toast and leaves the mode unchanged.
     */
    private void enterSelectMode() {
        if (invoiceAdapter == null) return;
        if (invoiceAdapter.getItems().isEmpty()) {
            toastHelper.show("暂无发票，请先添加发票");
            return;
        }
        // notifyDataSetChanged redraws every row so the checkboxes appear.
        invoiceAdapter.setSelectMode(true);
        invoiceAdapter.notifyDataSetChanged();

        binding.btnMultiSelect.setVisibility(View.GONE);
        binding.topbarSelect.setVisibility(View.VISIBLE);
        ViewAnimUtils.showBar(binding.topbarSelect);
        if (isPickMode) {
            binding.btnFolder.setVisibility(View.GONE);
            selectedBottomBar.setVisibility(View.VISIBLE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            ViewAnimUtils.showMenu(menuView);
        }

        // Refreshes counts, sums and select-all buttons so the bars match the current selection at
        // once.
        updateSelectionUi();
    }

    /**
     * Does nothing when logged out. Otherwise it runs a data sync followed by the invoice query,
     * and only the last emission of a burst reaches the callback. Filter, sort and clear changes
     * use this path.
     */
    private void fetchInvoices() {
        Logger.debug("fragment", "fetch");
        if (!UserSession.getInstance().isLoggedIn()) return;
        // debounce delivers an item only after 200 ms pass with no newer one; two emissions 50 ms
        // apart deliver just the second.
        addDisposable(SyncDataUtils.syncAndThen(InvoiceDao.getInvoices(request))
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeWith(createInvoiceObserver()));
    }

    /**
     * Queries the given request directly, with no sync and no login check, on RxSchedulers'
     * schedulers; it is synchronized on the fragment. setFolder, the retry and the refresh events
     * use it.
     */
    private synchronized void loadInvoices(GetInvoicesRequest request) {
        addDisposable(InvoiceDao.getInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(createInvoiceObserver()));
    }

    /**
     * Converts the adapter's current selection into invoice models; a new list is built on each
     * call.
     */
    private List<InvoiceItemModel> getSelectedInvoices() {
        return InvoiceActionHelper.getInstance().getInvoiceItems(invoiceAdapter.getSelectedItems());
    }

    /**
     * Chooses menuView: the host activity's bottom navigation view when the fragment is neither a
     * picker nor has its own top bar, otherwise the layout's own menu. It then builds the
     * select-mode top bar and maps menu positions to batch actions. setupToolbar and
     * resetSelectMode depend on menuView being set here.
     */
    private void initBottomBar() {
        boolean shouldAddBottomBar = (!isPickMode && !hasTopBar);
        if (shouldAddBottomBar) {
            menuView = (InvoiceMenuView) activity.findViewById(R.id.layout_BottomNavigationMenuView);
        } else {
            menuView = binding.invoiceMenu;
        }

        binding.topbarSelect.setBottomDividerAlpha(0);
        binding.topbarSelect.addLeftBackImageButton().setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                // The picker's back button closes the activity and, when resultUrl is set, opens
                // it with an encoded Result=cancel. The parameter is joined with '&', so resultUrl
                // is expected to hold a query already.
                if (isPickMode) {
                    activity.finish();
                    if (!TextUtils.isEmpty(resultUrl)) {
                        Uri uri = Uri.parse(String.format("%s&Result=%s", resultUrl, UrlUtils.urlEncode("cancel")));
                        Intent intent = new Intent();
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } else {
                    // Outside pick mode, back only leaves select mode, and jumps to main tab 0
                    // when a HighlightEvent asked for that.
                    resetSelectMode();
                    if (needsMainReset && mainActivity != null) {
                        mainActivity.setCurrentTab(0);
                        needsMainReset = false;
                    }
                }
            }
        });
        selectAllButton = binding.topbarSelect.addRightTextButton("全选", QMUIViewHelper.generateViewId());
        selectAllButton.setTextColor(getResources().getColor(R.color.eipWhite));
        selectAllButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                invoiceAdapter.selectAll();
                updateSelectionUi();
                MobclickAgent.onEvent(getActivity(), "click", "发票-全选");
            }
        });
        cancelSelectAllButton = binding.topbarSelect.addRightTextButton("取消全选", QMUIViewHelper.generateViewId());
        cancelSelectAllButton.setTextColor(getResources().getColor(R.color.eipWhite));
        cancelSelectAllButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                MobclickAgent.onEvent(getActivity(), "click", "发票-取消全选");
                invoiceAdapter.deselectAll();
                updateSelectionUi();
            }
        });
        // A picker uses the bottom bar's select icons instead of the top select-all button.
        if (isPickMode) {
            selectAllButton.setVisibility(View.GONE);
        }
        // Starts hidden; updateSelectionUi swaps it with select-all once every item is selected.
        cancelSelectAllButton.setVisibility(View.GONE);

        // Positions map to print (0), share (1), export (2), charge type (4), remarks (5), delete
        // (6) and more (7); position 3 and any other value do nothing.
        menuView.setOnBottomNavigatorViewItemClickListener(new BottomNavigatorView.OnBottomItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-打印");
                        InvoiceActionHelper.getInstance().checkPrintFeature(getSelectedInvoices());
                        break;

                    case 1:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-分享");
                        // A true result from hasEligibleItems blocks sharing and shows the reasons
                        // dialog; otherwise the share flow gets the selected models.
                        if (InvoiceActionHelper.getInstance().hasEligibleItems(1, invoiceAdapter.getSelectedItems())) {
                            ShareUtils.showDialog(getActivity(), "分享失败", "1.只能分享未报销的发票\n2.分享中或已分享的发票不能再次分享");
                        } else {
                            InvoiceActionHelper.getInstance().checkShareFeature(getActivity(), getSelectedInvoices());
                        }
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-导出");
                        InvoiceActionHelper.getInstance().checkExportFeature(getActivity(), getSelectedInvoices());
                        break;
                    case 4:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-更改");
                        onChangeInfoClicked();
                        break;
                    case 5:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-更改");
                        changeInfoAction();
                        break;
                    case 6:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-删除");
                        onDeleteClicked();
                        break;
                    case 7:
                        MobclickAgent.onEvent(getActivity(), "click", "发票多选-更多");
                        showMoreDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds invoiceGroups in two passes and hands the result to the adapter, fully expanded.
     * The first pass adds one month header per formatted date, in first-seen order, skipping a
     * header when an equal one is already present. The second pass hangs each kept invoice under
     * every header whose dateText equals its formatted date.
     */
    private void bindInvoices(List<InvoiceItemModel> items, boolean needsMatchTitle) {
        invoiceGroups.clear();
        List<InvoiceTitleModel> enterpriseTitles = new ArrayList<>();
        List<InvoiceTitleModel> personTitles = new ArrayList<>();
        // Title matching reads the cached title lists stored under "InvoiceTitleActivity"; a
        // missing, empty or unparsable cache leaves both lists empty.
        if (needsMatchTitle) {
            String titleCache = CacheDao.getCache("InvoiceTitleActivity");
            if (titleCache != null) {
                if (!TextUtils.isEmpty(titleCache)) {
                    GetInvoiceTitlesResponse resp = JsonUtils.fromJson(titleCache, GetInvoiceTitlesResponse.class);
                    if (resp != null) {
                        enterpriseTitles = resp.EnterpriseTitles;
                        personTitles = resp.PersonTitles;
                    }
                }
            }
        }

        String text = "";
        for (int j = 0; j < items.size(); j++) {
            InvoiceItemModel invoice = items.get(j);
            // Sort mode 0 groups by record date and 1 by invoice date; any other mode keeps the
            // previous item's text, which is empty for the first item.
            if (request.getSortMode() == 0) {
                text = invoice.getRecordDate();
            } else if (request.getSortMode() == 1) {
                text = invoice.getInvoiceDate();
            }
            // Headers are keyed by year and month only, so invoices from different days of one
            // month share a header.
            InvoiceDateHeader group = new InvoiceDateHeader(DateUtils.formatDate(text, "yyyy-MM-dd", "%d年%d月", false));
            if (!invoiceGroups.contains(group)) {
                invoiceGroups.add(group);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            // In pick mode, invoices whose ids are listed in selectedIds are left out
            if (isPickMode && !selectedIds.isEmpty()) {
                boolean isListed = false;
                for (String id : selectedIds) {
                    if (items.get(i).Id.equals(id)) {
                        isListed = true;
                        break;
                    }
                }
                if (isListed) {
                    continue;
                }
            }
            if (needsMatchTitle) {
                InvoiceDao.matchInvoiceTitles(items.get(i), enterpriseTitles, personTitles);
            }

            // The same sort-mode choice and format as the header pass are repeated here, so each
            // invoice's text matches exactly one header's dateText.
            if (request.getSortMode() == 0) {
                text = items.get(i).getRecordDate();
            } else if (request.getSortMode() == 1) {
                text = items.get(i).getInvoiceDate();
            }
            Iterator<InvoiceEntity> iterator = invoiceGroups.iterator();
            while (iterator.hasNext()) {
                InvoiceDateHeader header = (InvoiceDateHeader) iterator.next();
                if (header.dateText.equals(DateUtils.formatDate(text, "yyyy-MM-dd", "%d年%d月", false))) {
                    // Each entry keeps its index in the unfiltered input list, even when earlier
                    // items were skipped.
                    InvoiceItemEntry entry = new InvoiceItemEntry(items.get(i), i);
                    // During a reload in select mode, an entry takes the checked state of the
                    // previously selected entry with the same Id, so the selection survives a
                    // refresh.
                    if (invoiceAdapter.isSelectMode()) {
                        List<InvoiceEntity> uniqueItems = getUniqueSelected();
                        for (InvoiceEntity selectedItem : uniqueItems) {
                            InvoiceItemEntry selectedEntry = (InvoiceItemEntry) selectedItem;
                            if (selectedEntry.invoice.Id.equals(entry.invoice.Id)) {
                                //默认是未选择的,如果之前已经被选中，则保持选中状态
                                entry.checked = selectedEntry.checked;
                            }
                        }
                    }
                    header.addSubItem(entry);
                }
            }
        }

        invoiceAdapter.setNewData(invoiceGroups);
        invoiceAdapter.expandAll();

        // An empty result ends select mode; otherwise the select bars are refreshed for the
        // rebuilt list.
        if (invoiceAdapter.getItems().isEmpty()) {
            if (invoiceAdapter.isSelectMode()) {
                resetSelectMode();
            }
        } else {
            if (invoiceAdapter.isSelectMode()) {
                updateSelectionUi();
            }
        }
    }

    /**
     * Acts only in pick mode and needs InvoiceManageActivity as host, because the bottom bar is
     * looked up through manageActivity. It sets the select title, wires the select-all, deselect
     * and done controls, and narrows the request to property "1" and status 0. initView calls it
     * before fetchInvoices so the first load is already narrowed.
     */
    private void setupSelectBar() {
        if (isPickMode) {
            if (!TextUtils.isEmpty(title)) {
                binding.topbarSelect.setTitle(title);
            } else {
                binding.topbarSelect.setTitle("选择发票");
            }
            selectedBottomBar = manageActivity.findViewById(R.id.ll_selected_bottom);
            selectedBottomBar.setVisibility(View.VISIBLE);
            sumText = selectedBottomBar.findViewById(R.id.tvSum);
            taxSumText = selectedBottomBar.findViewById(R.id.tvTaxSum);
            doneButton = selectedBottomBar.findViewById(R.id.btnSelectedDone);
            selectIcon = selectedBottomBar.findViewById(R.id.btn_select);
            noSelectIcon = selectedBottomBar.findViewById(R.id.btn_no_select);
            // selectIcon is visible only when everything is selected, so tapping it clears the
            // selection; noSelectIcon does the opposite.
            selectIcon.setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onValidClick(View v) {
                    invoiceAdapter.deselectAll();
                    updateSelectionUi();
                    MobclickAgent.onEvent(getActivity(), "click", "发票-取消全选");
                }
            });
            noSelectIcon.setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onValidClick(View v) {
                    invoiceAdapter.selectAll();
                    updateSelectionUi();
                    MobclickAgent.onEvent(getActivity(), "click", "发票-全选");
                }
            });
            doneButton.setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onValidClick(View v) {
                    // With nothing selected, done does nothing.
                    if (selectedItems.size() == 0) return;

                    List<InvoiceItemModel> invoices = InvoiceActionHelper.getInstance().getInvoiceItems(selectedItems);
                    List<String> invoiceIds = InvoiceActionHelper.getInstance().getIds(invoices);
                    // Joins the ids with commas; ids a, b and c become "a,b,c", which is encoded
                    // as a single ResourceId value.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < invoiceIds.size(); i++) {
                        builder.append(invoiceIds.get(i));
                        if (i < invoiceIds.size() - 1) {
                            builder.append(",");
                        }
                    }
                    if (!TextUtils.isEmpty(resultUrl)) {
                        Uri uri = Uri.parse(String.format("%s&ResourceId=%s&Result=%s",
                                resultUrl, UrlUtils.urlEncode(builder.toString()), UrlUtils.urlEncode("success")));
                        Intent intent = new Intent();
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    // Runs after the intent is started, and also when resultUrl is empty.
                    App.getInstance().stopTracking();
                }
            });
            binding.topbarSelect.setVisibility(View.VISIBLE);
            if (isPickMode) {
                request.setInvoiceProperty("1");
                request.setInvoiceStatus(0);
            }
        }
    }

    /**
     * Called from MoreMenuDialog's move view: it runs the move checks and then closes the dialog.
     */
    private void onMoveFolderClicked(View view) {
        MobclickAgent.onEvent(getActivity(), "click", "发票多选-移动票夹");
        onMoveFolderRequested();
        moreDialog.dismiss();
    }

    /**
     * Empty state for a folder that needs a bound phone. The last six characters of the layout's
     * text are colored with the FolderSelected color, so that text must be at least six characters
     * long. A tap opens the bind-phone route.
     */
    private void showBindPhoneEmpty() {
        View emptyView = View.inflate(activity, R.layout.view_no_phone_mail, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.text2);
        String text = textView.getText().toString();
        int my_color = ContextCompat.getColor(activity, R.color.FolderSelected);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(my_color), text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        emptyView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                ARouter.getInstance().build("/App/BindPhone").navigation();
            }
        });
        invoiceAdapter.setEmptyView(emptyView);
        invoiceAdapter.notifyDataSetChanged();

    }

    /**
     * Empty state for the email folder. The folder name, without its first four characters, fills
     * the string resource, so currentFolder must be set (setFolder does this first) and its name
     * must be at least four characters.
     */
    private void showMailEmpty() {
        View emptyView = View.inflate(activity, R.layout.view_no_invoice_data_mail, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvMail);
        String name = currentFolder.Name.substring(4);
        textView.setText(String.format(getResources().getString(R.string.eip_no_invoice_str_mail), name));
        emptyView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                MobclickAgent.onEvent(getActivity(), "click", "发票-加号");
                ARouter.getInstance()
                        .build("/App/FuntionsMore")
                        .navigation();
            }
        });
        invoiceAdapter.setEmptyView(emptyView);
        invoiceAdapter.notifyDataSetChanged();
    }

    /**
     * The arguments bundle stays empty; picker settings travel through the public fields, since
     * nothing here reads arguments.
     */
    public static InvoiceManageFragment3 newInstance() {
        InvoiceManageFragment3 fragment = new InvoiceManageFragment3();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no filters, it collapses the app bar, and the offset listener in initView then hides
     * it. Otherwise it shows the bar expanded with two lists: a four-column grid of chips followed
     * by a clear cell, and a horizontal row of the chips alone. Both adapters are created on the
     * first non-empty call and only receive new data later.
     */
    private void updateFilterList() {
        if (activeFilters.size() == 0) {
            binding.appBar.setExpanded(false);
        } else {
            binding.appBar.setVisibility(View.VISIBLE);
            binding.appBar.setExpanded(true);

            // Works on a copy so the ClearFilterItem never enters activeFilters; two filters give
            // a grid of three cells.
            List<FilterItem> copiedFilter = new ArrayList<>();
            copiedFilter.addAll(activeFilters);
            copiedFilter.add(new ClearFilterItem());
            if (filterDetailAdapter == null) {
                filterDetailAdapter = new InvoiceMangeFilterDetailAdapter(copiedFilter);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                binding.rvFilterDetail.setLayoutManager(layoutManager);
                binding.rvFilterDetail.setHasFixedSize(true);
                binding.rvFilterDetail.addItemDecoration(new InvoiceMangeFilterGridDividerItemDecoration());
                binding.rvFilterDetail.setAdapter(filterDetailAdapter);

                // Tapping a chip removes that filter, reloads through fetchInvoices and scrolls to
                // the top; the row adapter below does the same.
                filterDetailAdapter.setListener(new InvoiceMangeFilterDetailAdapter.OnFilterSelectListener() {
                    @Override
                    public void onFilterSelected(FilterItem item) {
                        removeFilter(item);
                        fetchInvoices();
                        scrollToTop(false);
                    }
                });
            } else {
                filterDetailAdapter.setNewData(copiedFilter);
            }

            if (filterSampleAdapter == null) {
                filterSampleAdapter = new InvoiceMangeFilterSampleAdapter(activeFilters);
                filterSampleAdapter.setListener(new InvoiceMangeFilterDetailAdapter.OnFilterSelectListener() {
                    @Override
                    public void onFilterSelected(FilterItem item) {
                        removeFilter(item);
                        fetchInvoices();
                        scrollToTop(false);
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                binding.rvFilterSample.setLayoutManager(manager);
                binding.rvFilterSample.setHasFixedSize(true);
                binding.rvFilterSample.addItemDecoration(new InvoiceMangeFilterLinearManagerDividerItemDecoration());
                binding.rvFilterSample.setAdapter(filterSampleAdapter);
            } else {
                filterSampleAdapter.setNewData(activeFilters);
            }
        }
    }

    /**
     * Replaces the request with a new one that keeps only folder id, folder type, page name and
     * title checking. Sort mode and every filter return to the defaults of a new
     * GetInvoicesRequest, and then the list is reloaded.
     */
    private void clearFilters() {
        String folderId = request.InvoiceFolderId;
        String folderType = request.InvoiceFolderType;
        String pageName = request.PageName;
        request = new GetInvoicesRequest();
        request.InvoiceFolderId = folderId;
        request.InvoiceFolderType = folderType;
        request.checkInvoiceTitleInfo = true;
        request.PageName = pageName;
        invoiceAdapter.setKeyword("");
        activeFilters.clear();
        fetchInvoices();
    }

    /**
     * Any dialog still showing is dismissed before a new FolderSelectDialog in mode 1 is built for
     * the current selection; onMoveFolderRequested and MoveFolderEvent code 1 open it.
     */
    private void showExportDialog() {
        if (batchActionDialog != null && batchActionDialog.isShowing()) {
            batchActionDialog.dismiss();
            batchActionDialog = null;
        }
        batchActionDialog = new FolderSelectDialog(getContext(), getSelectedInvoices());
        batchActionDialog.setMode(1);
        batchActionDialog.show();
    }

    /**
     * Closes any showing dialog, then opens a new one with the current selection and the delete
     * and move flags. The move view's click is attached after show.
     */
    private void showMoreDialog() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        moreDialog = new MoreMenuDialog(getContext(), invoiceAdapter.getSelectedItems(), allowDelete, allowMove);
        moreDialog.show();
        moreDialog.getMoveFolderView().setOnClickListener(view -> onMoveFolderClicked(view));
    }

    /**
     * Copies the adapter's selection into selectedItems before the bars read it. Pick mode updates
     * the done button's look and count, the amount and tax sums, and the select icons; otherwise
     * the top bar title shows the count, with totals as the subtitle when anything is selected.
     * "All selected" compares the two sizes, so equal counts show the cancel-all control.
     */
    private void updateSelectionUi() {
        selectedItems.clear();
        selectedItems.addAll(invoiceAdapter.getSelectedItems());

        if (isPickMode) {
            if (selectedItems.size() > 0) {
                doneButton.setBackgroundResource(R.color.bgEnable);
            } else {
                doneButton.setBackgroundResource(R.color.bgNoEnable);
            }
            doneButton.setText(String.format("完成(%d)", selectedItems.size()));

            sumText.setText("￥" + invoiceAdapter.getTotalAmount().toPlainString());
            taxSumText.setText("￥" + invoiceAdapter.getTotalTax().toPlainString());
            if (invoiceAdapter.getAllItems().size() == invoiceAdapter.getSelectedItems().size()) {
                selectIcon.setVisibility(View.VISIBLE);
                noSelectIcon.setVisibility(View.INVISIBLE);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
                noSelectIcon.setVisibility(View.VISIBLE);
            }
        } else {
            binding.topbarSelect.setTitle(
                    String.format(getString(R.string.eip_TitleInvoiceSelectedCount), invoiceAdapter.getSelectedItems().size()));
            String subTitle = String.format("价税合计%s元，税额%s元",
                    invoiceAdapter.getTotalAmount().toPlainString(), invoiceAdapter.getTotalTax().toPlainString());
            if (invoiceAdapter.getSelectedItems().size() > 0) {
                binding.topbarSelect.setSubTitle(subTitle);
            } else {
                binding.topbarSelect.setSubTitle("");
            }
            if (invoiceAdapter.getAllItems().size() == invoiceAdapter.getSelectedItems().size()) {
                cancelSelectAllButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.GONE);
            } else {
                cancelSelectAllButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        // The cast throws ClassCastException when the host is not EipMainActivity, and the catch
        // then takes the host to be InvoiceManageActivity.
        try {
            mainActivity = (EipMainActivity) activity;
        } catch (Exception e) {
            mainActivity = null;
            manageActivity = (InvoiceManageActivity) activity;
        }

        recyclerView = binding.rvInvoice;
        // The groups list and the adapter must exist before showEmptyView and initBottomBar use
        // the adapter.
        invoiceGroups = new ArrayList<>();
        invoiceAdapter = new InvoiceAdapter(invoiceGroups, this.getClass().getSimpleName());
        showEmptyView();

        initBottomBar();
        updateFilterList();

        recyclerView.setAdapter(invoiceAdapter);
        recyclerView.addItemDecoration(new InvoiceManageItemDecoration());
        invoiceAdapter.setOnSelectionChanged(() -> updateSelectionUi());
        // Every position spans both columns, so the grid shows one invoice per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        binding.topbar.setBottomDividerAlpha(0);

        binding.layoutSearch.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                MobclickAgent.onEvent(getActivity(), "click", "发票-搜索");
                // Title checking is turned off on the shared request before it is handed to the
                // search screen; onSearchEvent later binds with whatever that flag holds.
                request.isCheckInvoiceTitleInfo(false);
                SearchActivity1.Companion.start(activity, request);
            }
        });

        binding.btnMultiSelect.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                enterSelectMode();
                MobclickAgent.onEvent(getActivity(), "click", "发票-多选");
            }
        });

        // When the app bar is fully collapsed (for example, scroll range 300 and offset -300), it
        // hides itself if there are no filters, or shows the compact filter row; any partial
        // expansion hides the compact row.
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset)) {
                    if (activeFilters.isEmpty()) {
                        binding.layoutFilter.setVisibility(View.GONE);
                        binding.appBar.setVisibility(View.GONE);
                    } else {
                        binding.layoutFilter.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.layoutFilter.setVisibility(View.GONE);
                }
            }
        });

        binding.layoutClearFilter.getRoot().setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                clearFilters();
                MobclickAgent.onEvent(getActivity(), "click", "发票-清空筛选");
            }
        });

        // setupSelectBar narrows a picker's request and setupToolbar needs menuView from
        // initBottomBar, so both run before the first fetch.
        setupSelectBar();
        setupToolbar();
        // 请求发票
        fetchInvoices();
    }

    /**
     * Needs a selection. When hasEligibleItems reports a hit, a dialog lists the reasons for
     * refusing; otherwise the helper asks for confirmation before deleting.
     */
    public void onDeleteClicked() {
        if (getSelectedInvoices().size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }
        if (InvoiceActionHelper.getInstance().hasEligibleItems(5, invoiceAdapter.getSelectedItems())) {
            ShareUtils.showDialog(getActivity(), "删除失败", "1.已报销或报销中的发票不能删除\n2.分享中的发票不能删除");
        } else {
            InvoiceActionHelper.getInstance().showDeleteConfirm(InvoiceActionHelper.getInstance().getInvoiceItems(invoiceAdapter.getSelectedItems()));
        }
    }

    /**
     * Removes duplicates from selectedItems through a HashSet, relying on InvoiceEntity's equals
     * and hashCode; the order of the result is not kept.
     */
    public List<InvoiceEntity> getUniqueSelected() {
        List<InvoiceEntity> result = new ArrayList<>();
        result.addAll(selectedItems);
        Set<InvoiceEntity> set = new HashSet<>(result);
        result.clear();
        result.addAll(set);
        return result;
    }

    /**
     * Takes the given request as current and rebuilds the chips from its fields. Index lookups
     * depend on the search screen's name lists: a status s reads name s+1, and a print value p
     * reads name p+1, so status 2 reads index 3 and "1" reads index 2.
     */
    public void rebuildFilters(GetInvoicesRequest request) {
        activeFilters.clear();
        this.request = request;
        String keyword = this.request.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            activeFilters.add(new FilterItem("keyWord", keyword));
            if (invoiceAdapter != null) {
                invoiceAdapter.setKeyword(keyword);
            }
        }
        String dateModel = this.request.getDateMode();
        // The first date mode counts as the default and gets no chip.
        String oldDateModel = SearchActivity1.Companion.getDateModes().get(0);
        if (!TextUtils.isEmpty(dateModel) && !oldDateModel.equals(dateModel)) {
            activeFilters.add(new FilterItem("date", "添加日期"));
        }
        if (!TextUtils.isEmpty(this.request.StartDate) || !(TextUtils.isEmpty(this.request.EndDate))) {
            activeFilters.add(new FilterItem("invoiceDate", "开票日期"));
        }
        if (!TextUtils.isEmpty(this.request.RecordStartDate) || !(TextUtils.isEmpty(this.request.RecordEndDate))) {
            activeFilters.add(new FilterItem("recordDate", "添加日期"));
        }
        String property = this.request.getInvoiceProperty();
        if (!TextUtils.isEmpty(property) && !property.equals("0")) {
            // Property is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException; "1" reads the second property name.
            String oldProperty = SearchActivity1.Companion.getInvoicePropertyNames().get(Integer.valueOf(property));
            activeFilters.add(new FilterItem("invoiceProperty", oldProperty));
        }
        int status = this.request.getInvoiceStatus();
        // Status -1 maps to index 0; a chip appears only when the status is not -1 and its name
        // differs from the first entry.
        String statusText = SearchActivity1.Companion.getInvoiceStatusNames().get(status + 1);
        boolean needsAddStatus =
                (status != -1 && !statusText.equals(SearchActivity1.Companion.getInvoiceStatusNames().get(0)));
        if (needsAddStatus) {
            activeFilters.add(new FilterItem("invoiceStatus", statusText));
        }
        String hadPrint = this.request.getHadPrint();
        if (!TextUtils.isEmpty(hadPrint) && !hadPrint.equals("-1")) {
            // Only "-1" and empty mean no print filter; any other value must be numeric to be
            // parsed.
            String oldHadPrinted = SearchActivity1.Companion.getHadPrintNames().get(Integer.valueOf(hadPrint) + 1);
            activeFilters.add(new FilterItem("hadPrinted", oldHadPrinted));
        }
    }

    /**
     * Reports false before initView creates the adapter.
     */
    public boolean isInSelectMode() {
        if (invoiceAdapter != null) {
            return invoiceAdapter.isSelectMode();
        }
        return false;
    }

    /**
     * Needs a selection. If hasEligibleItems refuses the selection, a dialog lists the reasons;
     * otherwise the charge-type picker opens. changeInfoAction runs the same checks but opens the
     * remarks dialog.
     */
    public void onChangeInfoClicked() {
        List<InvoiceEntity> items = invoiceAdapter.getSelectedItems();
        if (items.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }
        if (InvoiceActionHelper.getInstance().hasEligibleItems(4, items)) {
            ShareUtils.showDialog(getActivity(), "更改失败", "1.报销中/已报销的发票不能更改信息\n2.分享中/已分享的发票不能更改信息");
        } else {
            InvoiceActionHelper.getInstance().showChargeTypePicker(InvoiceActionHelper.getInstance().getInvoiceItems(items));
        }
    }

    public void onMoveFolderRequested() {
        if (getSelectedInvoices().size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }
        showExportDialog();
    }

    /**
     * Stores the reset flag even when the operate feature is missing, in which case a toast is
     * shown instead of select mode.
     */
    public void onEnterSelectEvent(HighlightEvent event) {
        needsMainReset = event.resetMain;
        if (canOperate) {
            enterSelectMode();
        } else {
            ToastUtils.getInstance().show("无法使用该功能");
        }
    }

    /**
     * Acts only in the main activity: without the folder feature the drawer is locked closed, and
     * otherwise it is unlocked.
     */
    public void updateDrawerLock() {
        if (mainActivity != null) {
            mainActivity.getMDrawerLayout().setDrawerLockMode(
                    !hasFolderFeature ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Binds results delivered from search. rebuildFilters runs before bindInvoices because
     * grouping reads the new request's sort mode; the chips are then refreshed and the list
     * scrolls to the top.
     */
    public void onSearchEvent(InvoiceQuery query) {
        Logger.debug("onSearchEvent", JsonUtils.getGson().toJson(query.request));
        invoiceAdapter.setPageName(query.request.PageName);
        rebuildFilters(query.request);
        bindInvoices(query.items, query.request.checkInvoiceTitleInfo);
        updateFilterList();
        scrollToTop(false);
    }

    public void setTitle(String title) {
        if (titleButton == null) {
            binding.topbar.setTitle(title);
        } else {
            titleButton.setText(title);
        }
    }

    /**
     * A title tap with active filters clears them and reloads instead of scrolling. Every other
     * case scrolls to position 0 when the list has items; before initView, recyclerView is null
     * and nothing happens.
     */
    public void scrollToTop(boolean isClickTitle) {
        if (isClickTitle) {
            boolean hasFilters = (!activeFilters.isEmpty());
            if (hasFilters) {
                clearFilters();
            } else {
                if(recyclerView!=null) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int scrollCount = invoiceAdapter.getItems().size();
                    if (scrollCount > 0) {
                        manager.scrollToPosition(0);
                    }
                }

            }
        } else {
            if(recyclerView!=null) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int scrollCount = invoiceAdapter.getItems().size();
                if (scrollCount > 0) {
                    manager.scrollToPosition(0);
                }
            }
        }

    }

    /**
     * Ignored before the binding exists or for a null folder. It points the request at the folder
     * and picks the title and empty view by type: "email" gives the mail empty view,
     * "noInvoiceMail" the bind-phone one, and any other or empty type the folder's name with the
     * normal empty view. The folder is then stored in the session and loaded directly.
     */
    public void setFolder(InvoiceFolderModel folderModel) {
        if (binding == null) return;
        if (folderModel == null) return;
        currentFolder = folderModel;
        request.InvoiceFolderId = folderModel.Id;
        request.InvoiceFolderType = folderModel.Type;
        request.setPageName(pageName);
        String folderType = folderModel.Type;
        if (TextUtils.isEmpty(folderType)) {
            setTitle(folderModel.getName());
            showEmptyView();
        } else {
            switch (folderType) {
                case "email":
                    setTitle("邮箱发票");
                    showMailEmpty();
                    break;
                case "noInvoiceMail":
                    setTitle("邮箱发票");
                    showBindPhoneEmpty();
                    break;
                default:
                    setTitle(folderModel.getName());
                    showEmptyView();
                    break;
            }
        }

        UserSession.getInstance().setInvoiceFolder(folderModel);
        loadInvoices(request);
    }

    public void changeInfoAction() {
        List<InvoiceEntity> items = invoiceAdapter.getSelectedItems();
        if (items.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }
        if (InvoiceActionHelper.getInstance().hasEligibleItems(4, items)) {
            ShareUtils.showDialog(getActivity(), "更改失败", "1.报销中/已报销的发票不能更改信息\n2.分享中/已分享的发票不能更改信息");
        } else {
            InvoiceActionHelper.getInstance().showRemarksDialog(InvoiceActionHelper.getInstance().getInvoiceItems(items));
        }
    }

    /**
     * State 0 enters select mode, 1 leaves it and 3 clears the filters; any other state is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancleEvent(CodeConstants event) {
        if (event.getState() == 0) {
            enterSelectMode();
        } else if (event.getState() == 1) {
            resetSelectMode();
        } else if (event.getState() == 3) {
            clearFilters();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("fragment", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("fragment", "onDestroy" + invoiceGroups.size());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("fragment", "onDestroyView" + invoiceGroups.size());
    }

    /**
     * A Token value reloads at once; RefreshEvent types 1 to 3 reload after 1800 ms, posted on
     * recyclerView; MoveFolderEvent code 1 opens the folder dialog. Other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {
        Object object = event.value;
        if (object instanceof Token) {
            loadInvoices(request);
        } else if (object instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) object;
            if (refreshEvent.type == 1
                    || refreshEvent.type == 2
                    || refreshEvent.type == 3) {

                // The delayed task reads the request field when it runs, so a filter change made
                // during the delay is included.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInvoices(request);
                    }
                }, 1800);
            }
        } else if (object instanceof MoveFolderEvent && ((MoveFolderEvent) object).code == 1) {
            showExportDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("fragment", "onPause" + invoiceGroups.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("fragment", "onResume" + invoiceGroups.size());
    }

    /**
     * Mode 0 sorts and groups by record date and 1 by invoice date, matching bindInvoices; any
     * other mode leaves the sort unchanged but still reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortEvent(ModeHolder event) {
        if (event.getMode() == 0) {
            request.setSortMode(0);
            MobclickAgent.onEvent(getActivity(), "click", "发票-排序-添加时间");
        } else if (event.getMode() == 1) {
            request.setSortMode(1);
            MobclickAgent.onEvent(getActivity(), "click", "发票-排序-开票日期");
        }
        fetchInvoices();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("fragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("fragment", "onStop" + invoiceGroups.size());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_manage4;
    }
}
