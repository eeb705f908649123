/*
 * Shows a filterable invoice list in a RecyclerView with pull-to-refresh, a filter panel that
 * opens and closes by animating its height, and top-bar buttons that open a menu, navigate to
 * routes or open the drawer. One GetInvoicesRequest, created in the constructor, holds the filter
 * state. Tab clicks, folder selection and the filter popup change it in place, then either
 * refreshInvoices (sync, then fetch) or loadInvoices (fetch only) sends it. Every load reports
 * through createInvoiceObserver, which rebuilds the item list, passes it to the adapter and stops
 * the spinner. The views, adapter and items list are created in initViews, so the other methods
 * depend on it having run.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.FragmentInvoiceManage2Binding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.TabHorizontalScrollView;
import ltd.deepblue.eip.view.dialog.FolderSelectDialog;
import ltd.deepblue.eip.view.popupWindow.InvoiceFilterPopup;
import ltd.deepblue.eip.view.popupWindow.InvoiceMenuPopup;

import app.constant.BundleKeys;
import app.constant.CodeConstants;
import app.constant.Token;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Filter state lives in request. The adapter's empty view changes with the current folder type.
 */
public class InvoiceManageFragment extends DataBindingFragment<FragmentInvoiceManage2Binding>{

    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private InvoiceMenuPopup popupWindow;
    /**
     * Backing list handed to the adapter. Each successful load clears and refills this same list
     * instead of making a new one.
     */
    private List<InvoiceEntity> items;
    /**
     * Last folder passed to onFolderSelected. showNoInvoiceMailEmpty reads its name, so it must be
     * set before that method runs.
     */
    private InvoiceFolderModel folder;
    private SwipeRefreshLayout refreshLayout;
    private InvoiceFilterPopup filterHelper;
    private LinearLayout filterLayout;
    private ImageButton filterButton;
    /**
     * True while the panel is open or opening. animateFilter flips it when an animation starts,
     * not when it ends.
     */
    private volatile Boolean filterExpanded = false;
    /**
     * Set from animation start until end or cancel. While it is set, animateFilter returns at
     * once, so taps during an animation are dropped.
     */
    private volatile Boolean animating = false;
    /**
     * Full height of the filter panel in pixels. It is -1 until measured, either by the post in
     * initViews or by the fallback in animateFilter.
     */
    private int filterHeight = -1;
    private final int animDuration = 300;
    /**
     * The one request every load sends. Each tab only changes its own field, so choices add up
     * across tabs until another click changes them.
     */
    private final GetInvoicesRequest request;
    /**
     * Static, so one dialog is shared by every instance. showInvoiceDialog replaces it and
     * onDestroy dismisses it.
     */
    private static FolderSelectDialog selectDialog;
    /**
     * Static list set by setInvoiceList and passed to the next dialog that showInvoiceDialog
     * creates.
     */
    private static List<InvoiceItemModel> sharedInvoices;

    /**
     * Attaches an empty arguments bundle. No arguments are read back in this class.
     */
    public static InvoiceManageFragment newInstance() {
        InvoiceManageFragment fragment = new InvoiceManageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public InvoiceManageFragment() {
        super();
        // PageName becomes the simple class name, "InvoiceManageFragment", before any filter is
        // applied.
        request = new GetInvoicesRequest();
        request.PageName = getClass().getSimpleName();
    }

    /**
     * Fetches without syncing first and delivers on the main thread through ioToMain. The
     * disposable is registered so the base class can dispose it. The parameter can be a different
     * object from the field, because the filter popup passes its own request.
     */
    private synchronized void loadInvoices(GetInvoicesRequest request) {
        addDisposable(InvoiceDao.getInvoices(request)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(createInvoiceObserver()));
    }

    /**
     * syncAndThen runs the sync step before the fetch. Unlike loadInvoices, no RxSchedulers
     * transformer is applied here.
     */
    private void refreshInvoices() {
        Logger.log("fragment", "fetch");

        addDisposable(SyncDataUtils.syncAndThen(InvoiceDao.getInvoices(request))
                .subscribeWith(createInvoiceObserver()));
    }

    /**
     * Fills five tab rows. Each click writes one field of request and reloads through
     * refreshInvoices.
     */
    private void setupFilterTabs() {

        final String[] dateOptions = new String[]{"全部", "本周", "本月", "上月", "本季", "上季", "今年", "去年"};
        // Category tabs come from the charge types cached in the session.
        final List<ChargeTypeModel> chargeTypes = UserSession.getInstance().getInvoiceTypes().Data;
        List<String> categoryNames = new ArrayList<>();
        for (int i = 0; i < chargeTypes.size(); i++) {
            categoryNames.add(chargeTypes.get(i).getName());
        }
        // The category list has one extra option at index 0 and one at the end, with the charge
        // types in between.
        categoryNames.add(0, "全部");
        categoryNames.add("空");
        final String[] propertyOptions = new String[]{"全部", "单位发票", "家庭发票"};
        final String[] statusOptions = new String[]{"全部", "未报销", "报销中", "已报销", "重复发票"};
        final String[] printOptions = new String[]{"全部", "未打印", "已打印"};

        TabHorizontalScrollView dateTabs = binding.tabDate;
        dateTabs.setItems(Arrays.asList(dateOptions));
        dateTabs.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tab label string itself is passed as the date mode.
                request.setDateMode(dateOptions[position]);
                refreshInvoices();
            }
        });

        TabHorizontalScrollView categoryTabs = binding.tabCategory;
        categoryTabs.setItems(categoryNames);
        categoryTabs.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example with 3 charge types: the list holds 5 names. Position 0 sends 0,
                // positions 1 to 3 send chargeTypes.get(position - 1).getId(), and position 4
                // sends -1.
                if (position == 0) {
                    request.setInvoiceTypeByCategory(0);
                } else if (position == categoryNames.size() - 1) {
                    request.setInvoiceTypeByCategory(-1);
                } else {
                    request.setInvoiceTypeByCategory(chargeTypes.get(position - 1).getId());
                }
                refreshInvoices();
            }
        });
        TabHorizontalScrollView propertyTabs = binding.tabProperty;
        propertyTabs.setItems(Arrays.asList(propertyOptions));
        propertyTabs.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The first tab clears the property with null. Positions 1 and 2 are sent as the
                // strings "1" and "2".
                if (position == 0) {
                    request.setInvoiceProperty(null);
                } else {
                    request.setInvoiceProperty(String.valueOf(position));
                }
                refreshInvoices();
            }
        });

        // 报销状态
        TabHorizontalScrollView statusTabs = binding.tabStatus;
        statusTabs.setItems(Arrays.asList(statusOptions));
        statusTabs.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shifts the position down by one, so the first tab sends -1 and the others send 0
                // to 3.
                request.setInvoiceStatus(position - 1);
                refreshInvoices();
            }
        });

        // 打印状态
        TabHorizontalScrollView printTabs = binding.tabPrint;
        printTabs.setItems(Arrays.asList(printOptions));
        printTabs.setOnItemClickListener(new TabHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sent as a string shifted by one: "-1", "0" or "1" for the three tabs.
                request.setHadPrint(String.valueOf(position - 1));
                refreshInvoices();
            }
        });

    }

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
                // Stops the spinner, whether it was started by a swipe or by setRefreshing(true)
                // in initViews or the event handler.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(GetInvoicesResponse data) {
                Logger.log("fragment", "getObserver");
                // Replaces the whole list. Each entity is given its index in the response as its
                // second argument.
                items.clear();
                for (int i = 0; i < data.Data.DataList.size(); i++) {
                    InvoiceItemEntity itemEntity = new InvoiceItemEntity(data.Data.DataList.get(i), i);
                    items.add(itemEntity);
                }
                // The adapter gets the same list object that this fragment keeps in items.
                adapter.setNewData(items);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is not retried here; pull-to-refresh or the next filter change
                // loads again.
                super.onError(e);
            }
        };
    }

    /**
     * Installs the default empty view. Both the whole view and its text open the menu popup, which
     * is created once and then reused.
     */
    private void showNoInvoiceEmpty() {
        View view = View.inflate(context, R.layout.view_no_invoice_data, null);
        view.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                if (popupWindow == null) {
                    popupWindow = new InvoiceMenuPopup(binding.topBar);
                }
                popupWindow.showPopWindow();
            }
        });
        TextView addInvoice = view.findViewById(R.id.textview);
        String str = getContext().getResources().getString(R.string.eip_no_invoice_str);
        SpannableStringBuilder ss = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.EipcolorAccent));
        // Colours from the start of that phrase to the end of the string, using the accent colour.
        int start = str.indexOf("点击添加");
        ss.setSpan(colorSpan, start, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        addInvoice.setText(ss);
        addInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    popupWindow = new InvoiceMenuPopup(binding.topBar);
                }
                popupWindow.showPopWindow();
            }
        });

        adapter.setEmptyView(view);
        adapter.notifyDataSetChanged();
    }


    /**
     * Empty view that asks the user to bind a phone. Clicking it goes through the login check and
     * then routes to the bind-phone page.
     */
    private void showNoPhoneMailEmpty() {
        View view = View.inflate(context, R.layout.view_no_phone_mail, null);

        TextView tvText2 = view.findViewById(R.id.text2);
        String text = tvText2.getText().toString();
        // Colours the last six characters. For example, a 20-character text gets colour from index
        // 14 to 20.
        int position = text.length() - 6;

        int color = ContextCompat.getColor(context, R.color.FolderSelected);
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ss.setSpan(new ForegroundColorSpan(color), position, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText2.setText(ss);

        view.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                ARouter.getInstance().build("/App/BindPhone").navigation();
            }
        });

        adapter.setEmptyView(view);
        adapter.notifyDataSetChanged();
    }


    private void showNoInvoiceMailEmpty() {
        // Empty view for email folders. It fills the layout's format string with the text derived
        // from the folder name.
        View view = View.inflate(context, R.layout.view_no_invoice_data_mail, null);

        TextView tvMail = view.findViewById(R.id.tvMail);

        // 获取手机号
        UserSession.getInstance().getUserInfo().getMobilePhone();
        // Drops the first four characters of folder.Name. For example, a 12-character name gives
        // its last 8 characters.
        String email = folder.Name.substring(4);
        String text = getResources().getString(R.string.eip_no_invoice_str_mail);
        tvMail.setText(String.format(text, email));

        view.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                if (popupWindow == null) {
                    popupWindow = new InvoiceMenuPopup(binding.topBar);
                }
                popupWindow.showPopWindow();
            }
        });

        adapter.setEmptyView(view);
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps a reference to the caller's list. It is read when the next dialog is created.
     */
    public static void setInvoiceList(List<InvoiceItemModel> invoiceItemModels) {
        sharedInvoices = invoiceItemModels;
    }

    /**
     * Dismisses any dialog that is still showing before creating a new one, so the static field
     * tracks at most one. Mode 1 is passed as given.
     */
    public static void showInvoiceDialog(Context context) {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
            selectDialog = null;
        }

        selectDialog = new FolderSelectDialog(context, sharedInvoices);
        selectDialog.setMode(1);
        selectDialog.show();
    }

    /**
     * Passes false so the panel flips between open and closed.
     */
    private void toggleFilter() {
        animateFilter(false);
    }

    /**
     * With force false the open state flips. With force true it flips and is then set to false, so
     * the call always runs a collapse from filterHeight to 0.
     */
    private void animateFilter(boolean force) {
        if (animating) {
            return;
        }
        // Fallback measurement in case the post from initViews has not run yet.
        if (filterHeight == -1) {
            filterHeight = filterLayout.getHeight();
        }
        // Needed because initViews sets the panel to GONE. After a collapse it stays VISIBLE at
        // height 0.
        filterLayout.setVisibility(View.VISIBLE);
        filterExpanded = !filterExpanded;
        if (force) {
            filterExpanded = false;
        }

        ValueAnimator animator;
        if (filterExpanded) {
            filterButton.setSelected(true);
            animator = ValueAnimator.ofInt(0, filterHeight); // 从0到原始高度
        } else {
            filterButton.setSelected(false);
            animator = ValueAnimator.ofInt(filterHeight, 0); // 从原始高度到0
        }

        // 设置插值器
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Turns off swiping, the list and nested scrolling while the height changes, so
                // drags do not start a refresh or scroll mid-animation.
                animating = true;
                refreshLayout.setEnabled(false);
                recyclerView.setEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                animating = false;
                refreshLayout.setEnabled(true);
                recyclerView.setEnabled(true);
                recyclerView.setNestedScrollingEnabled(true);
                refreshLayout.stopNestedScroll();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                // Only clears the flag. The views disabled at start are re-enabled in
                // onAnimationEnd.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        // 设置监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取动画值
                int value = (Integer) animation.getAnimatedValue();

                // 更新布局高度
                ViewGroup.LayoutParams params = filterLayout.getLayoutParams();
                // Writes the animated pixel height straight into the layout params. requestLayout
                // then applies it on each frame.
                params.height = value;
                filterLayout.requestLayout(); // 触发重新布局
            }
        });

        // 设置动画时长
        animator.setDuration(animDuration);

        // 启动动画
        animator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_manage2;
    }

    @Override
    protected boolean useDataBinding() {
        return true;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    protected void initViews() {
        recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;
        filterButton = binding.btnFilter;
        filterLayout = binding.getRoot().findViewById(R.id.llFilter);

        items = new ArrayList<>();
        adapter = new InvoiceAdapter(items, getClass().getSimpleName());
        // The empty view is installed before any data arrives, so an empty result already shows
        // it.
        showNoInvoiceEmpty();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new InvoiceItemDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Logger.log("InvoiceFilter", dy);
                // A downward scroll of more than 20 pixels in one callback collapses an open
                // panel, using force.
                if (dy > 20) {
                    if (filterExpanded) {
                        animateFilter(true);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshInvoices();
            }
        });

        // 记录筛选栏的原始高度后再隐藏
        filterLayout.post(new Runnable() {
            @Override
            public void run() {
                filterHeight = filterLayout.getHeight();
                filterLayout.setVisibility(View.GONE);
            }
        });

        // Shows the spinner before the first load. The callback's onFinish turns it off.
        refreshLayout.setRefreshing(true);
        binding.topBar.setTitle(R.string.eip_title_invoice_manage);

        binding.topBar.addRightImageButton(R.drawable.btn_more2_, QMUIViewHelper.generateViewId())
                .setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View view) {
                        if (popupWindow == null) {
                            popupWindow = new InvoiceMenuPopup(binding.topBar);
                        }
                        popupWindow.showPopWindow();
                    }
                });

        binding.topBar.addRightImageButton(R.drawable.btn_invoice_print, QMUIViewHelper.generateViewId())
                .setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View view) {
                        ARouter.getInstance()
                                .build("/App/Invoice/Print")
                                .navigation();
                    }
                });

        binding.topBar.addLeftImageButton(R.drawable.btn_switch2_, QMUIViewHelper.generateViewId())
                .setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View view) {
                        ((EipMainActivity)context).getDrawerLayout().openDrawer(Gravity.LEFT);
                    }
                });
        binding.topBar.setBackgroundDividerEnabled(false);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });

        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/App/Search")
                        .navigation();
            }
        });
        binding.btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends position -1 and this page's name. withTransition(0, 0) passes zero enter
                // and exit animations.
                ARouter.getInstance()
                        .build("/App/InvoiceMulti")
                        .withInt("position", -1)
                        .withString("pageName", pageName)
                        .withTransition(0, 0) // 设置进入和退出动画
                        .navigation();
            }
        });

        // Tabs are set up before the first load so their listeners already write into request.
        setupFilterTabs();
        refreshInvoices();
    }

    /**
     * Returns early if the views are not bound or the folder is null. Otherwise it writes the
     * folder id and type into the shared request and builds a new filter popup tied to that
     * request. It picks the title and empty view by folder type, saves the folder to the session,
     * and loads without syncing.
     */
    public void onFolderSelected(InvoiceFolderModel folderModel) {
        if (binding == null) {
            return;
        }
        if (folderModel == null) {
            return;
        }
        folder = folderModel;
        request.InvoiceFolderId = folderModel.Id;
        request.InvoiceFolderType = folderModel.Type;
        request.setPageName(pageName);

        filterHelper = new InvoiceFilterPopup(binding.filterAnchor, request, new InvoiceFilterPopup.OnFilterListener() {
            @Override
            public void onFilterChanged(GetInvoicesRequest request) {
                // Loads whatever request the popup passes back.
                loadInvoices(request);
            }
        });

        // An empty type or any type not matched below gets the folder's own name as title and the
        // default empty view.
        if (TextUtils.isEmpty(folderModel.Type)) {
            binding.topBar.setTitle(folderModel.getName());
            showNoInvoiceEmpty();
        } else {
            switch (folderModel.Type) {
                case "noInvoiceMail":
                    binding.topBar.setTitle("邮箱发票");
                    showNoPhoneMailEmpty();
                    break;
                case "email":
                    binding.topBar.setTitle("邮箱发票");
                    showNoInvoiceMailEmpty();

                    break;
                default:
                    binding.topBar.setTitle(folderModel.getName());
                    showNoInvoiceEmpty();
            }
        }

        // Saves the folder to the session before the load starts.
        UserSession.getInstance().setInvoiceFolder(folderModel);

        loadInvoices(request);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("fragment", "onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("fragment", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // items is created in initViews, so this log depends on initViews having run before the
        // fragment resumes.
        Logger.log("fragment", "onResume" + items.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("fragment", "onPause" + items.size());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("fragment", "onStop" + items.size());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("fragment", "onDestroyView" + items.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("fragment", "onDestroy" + items.size());
        // Clears the static dialog so a dialog tied to this instance's context does not stay
        // showing.
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }

    }

    /**
     * Event handler run on the main thread. A Token value shows the spinner and reloads without
     * syncing. A CodeConstants value with code 1 opens the folder dialog with the list stored by
     * setInvoiceList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {
        if (event.value instanceof Token) {
            refreshLayout.setRefreshing(true);
            loadInvoices(request);
        } else if (event.value instanceof CodeConstants) {
            CodeConstants codeConstants = (CodeConstants) event.value;
            if (codeConstants != null && codeConstants.code == 1) {
                showInvoiceDialog(getContext());
            }
        }
    }

}
