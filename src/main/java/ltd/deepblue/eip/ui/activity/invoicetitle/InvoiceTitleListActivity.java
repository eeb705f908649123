/*
 * Shows the user's invoice titles in a refreshable list split into a non-favorite group and a
 * favorite group, and lets the user add a title, make one the default or delete one. loadTitles
 * first draws the cached response, then fetches from the server, caches the reply and passes it to
 * updateTitleList, which rebuilds the shared displayItems and titleEntries lists. showOptionsMenu
 * opens a menu for one entry of titleEntries, and onSizeChanged carries out the chosen action.
 * Each successful change posts an InvoiceTitleRefresh event and reloads. setupViews must run,
 * through initView, before any load, because loading uses the adapter and the refresh layout.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import logging.Logger;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceTitleListBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SetDefaultInvoiceTitleRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.InvoiceTitleMenu;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceTitleListItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle.InvoiceTitleAdapter;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ActivityTracker;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.view.ActionDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import app.placeholder.EipEmailChangeEvent;

import callback.SizeListener;

import app.constant.BundleKeys;
import app.constant.InvoiceTitleRefresh;

import api.InvoiceApi;
import api.InvoiceTitleApi;

import invoice.tree.InvoiceGroupNode;
import invoice.tree.InvoiceItemNode;
import invoice.tree.InvoiceTreeNode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 发票抬头列表
 */
@Route(path = "/App/InvoiceTitle/ListActivity")
public class InvoiceTitleListActivity extends DataBindingActivity<ActivityInvoiceTitleListBinding> implements SizeListener {

    /**
     * The same list object goes to the adapter and the item decoration, so updateTitleList clears
     * and refills it in place and never replaces it.
     */
    private final List<InvoiceTreeNode> displayItems = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    public static final String EXTRA_TITLE = "mTitle";
    @Autowired(name = EXTRA_TITLE)
    public String title;

    public static final String EXTRA_IS_COME_FROM_HOME = "isComeFromHome";
    private RecyclerView recyclerView;
    private InvoiceTitleAdapter adapter;
    private ActionDialog dialog;
    /**
     * Flat list of the shown titles in response order; showOptionsMenu and onSizeChanged use
     * positions into this list.
     */
    private final List<InvoiceItemNode> titleEntries = new ArrayList<>();
    private InvoiceTitleMenu optionsMenu;

    /**
     * Runs once for the cached response and once for the server response, and both runs clear and
     * refill the same two lists. Synchronized keeps two runs from interleaving their
     * clear-and-fill steps.
     */
    private synchronized void updateTitleList(GetInvoiceTitlesResponse response) {
        displayItems.clear();
        titleEntries.clear();
        List<InvoiceTitleModel> dataList = response.Titles;

        // Favorite titles go to the "normal" group and the rest to the "person" group. The first
        // title of a group sits in its header node, and later titles go into the matching node
        // with item type 6.
        InvoiceGroupNode normalHeader = new InvoiceGroupNode(true, true);
        InvoiceGroupNode normalNode = new InvoiceGroupNode(true, false);
        normalNode.itemType = InvoiceTreeNode.TYPE_6;
        InvoiceGroupNode personHeader = new InvoiceGroupNode(false, true);
        InvoiceGroupNode personNode = new InvoiceGroupNode(false, false);
        personNode.itemType = InvoiceTreeNode.TYPE_6;

        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                InvoiceTitleModel invoiceTitleModel = dataList.get(i);
                // Old titles are left out of both displayItems and titleEntries. The node's index is
                // its position in titleEntries, which showOptionsMenu and onSizeChanged index.
                if (!invoiceTitleModel.IsOldTitle) {
                    InvoiceItemNode titleItem = new InvoiceItemNode(dataList.get(i), titleEntries.size());
                    titleEntries.add(titleItem);

                    if (invoiceTitleModel.isFavorite()) {
                        if (normalHeader.hasSubItem()) {
                            normalNode.addSubItem(titleItem);
                        } else {
                            normalHeader.addSubItem(titleItem);
                        }
                    } else {
                        if (personHeader.hasSubItem()) {
                            personNode.addSubItem(titleItem);
                        } else {
                            personHeader.addSubItem(titleItem);
                        }
                    }
                }
            }
        }

        // The header's count covers both nodes of the group. For example, with non-favorite titles
        // A, B and C, A sits in personHeader and B and C in personNode, so the count is 1 + 2 = 3.
        if (personNode.getSubItems() != null) {
            personHeader.setCount(personHeader.getSubItems().size() +
                    personNode.getSubItems().size());
        } else if (personHeader.hasSubItem()) {
            personHeader.setCount(personHeader.getSubItems().size());
        }

        // The non-favorite group goes before the favorite group, and each header goes before its
        // node. A group with no titles adds nothing.
        if (personHeader.hasSubItem()) {
            displayItems.add(personHeader);
        }

        if (personNode.hasSubItem()) {
            displayItems.add(personNode);
        }

        if (normalNode.getSubItems() != null) {
            normalHeader.setCount(normalHeader.getSubItems().size() +
                    normalNode.getSubItems().size());
        } else if (normalHeader.hasSubItem()) {
            normalHeader.setCount(normalHeader.getSubItems().size());
        }

        if (normalHeader.hasSubItem()) {
            displayItems.add(normalHeader);
        }

        if (normalNode.hasSubItem()) {
            displayItems.add(normalNode);
        }

        // The adapter gets the flat entry list before the grouped nodes, and expandAll runs after
        // setNewData so that it acts on the new nodes.
        adapter.setAllTitles(titleEntries);
        adapter.setNewData(displayItems);
        adapter.expandAll();
    }

    private void loadTitles() {
        GetInvoiceTitlesRequest request = new GetInvoiceTitlesRequest.Builder()
                .LoadPerson(true)
                .LoadEnterprise(true)
                .build();

        // The server is always asked for both person and enterprise titles.
        Observable<GetInvoiceTitlesResponse> observable = InvoiceTitleApi.getService()
                .getInvoiceTitles(request)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // On subscribe, the last saved response under this cache key is drawn at
                        // once. A missing or unparsable cache gives null and is skipped.
                        String getInvoiceTitlesCache = CacheDao.getCache("InvoiceTitleActivity");
                        GetInvoiceTitlesResponse response = GsonUtils.fromJson(getInvoiceTitlesCache, GetInvoiceTitlesResponse.class);
                        if (response != null) {
                            updateTitleList(response);
                        }

                        Logger.i(Thread.currentThread().getName());
                    }
                })
                .doAfterNext(new Consumer<GetInvoiceTitlesResponse>() {
                    @Override
                    public void accept(GetInvoiceTitlesResponse response) {
                        // Saving happens after onNext has handled the response, so the next load
                        // starts from this reply.
                        CacheDao.saveCache("InvoiceTitleActivity", GsonUtils.toJson(response));
                    }
                });
        ResponseCallback<GetInvoiceTitlesResponse> callback = new ResponseCallback<GetInvoiceTitlesResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The spinner stops when the request ends, whether or not it succeeded.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(GetInvoiceTitlesResponse response) {
                updateTitleList(response);
            }
        };
        addDisposable(observable.subscribeWith(callback));
    }

    private void setupViews() {
        // The adapter must exist before showEmptyView and any load, since both use it.
        adapter = new InvoiceTitleAdapter(displayItems);
        recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new InvoiceTitleListItemDecoration(displayItems));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTitles();
            }
        });

        // Posting the first load to the refresh layout's queue shows the spinner and starts the
        // load after the view is attached. A pull-to-refresh also goes through loadTitles.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadTitles();
            }
        });

        // The add button, the top-bar button and the empty view all open the same add-or-edit
        // route.
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/App/InvoiceTitle/AddOrEdit")
                        .navigation();
            }
        });

        // Creating a dialog here gives onSizeChanged something to dismiss. showOptionsMenu
        // replaces it each time a menu opens.
        dialog = new ActionDialog(this, R.style.dialog);

        showEmptyView();
    }

    private void onDeleteClicked(InvoiceTitleModel invoiceTitleModel, View v) {
        deleteTitle(invoiceTitleModel.Id);
        dialog.dismiss();
    }

    private void showEmptyView() {
        View view = View.inflate(this, R.layout.view_no_invoice_title, null);

        // The empty view opens the add screen only through onValidClick, so it is guarded by
        // LoginRequiredClickListener.
        view.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                ARouter.getInstance()
                        .build("/App/InvoiceTitle/AddOrEdit")
                        .navigation();
            }
        });
        adapter.setEmptyView(view);
        adapter.notifyDataSetChanged();
    }

    /**
     * 负责删除抬头
     */
    private void deleteTitle(String id) {
        // Builds a delete request for the single given id with delete type 0.
        DeleteInvoiceTitleRequest deleteInvoiceTitleRequest = new DeleteInvoiceTitleRequest.Builder()
                .DeleteType(0)
                .Ids(id)
                .build();

        Observable<ApiResponseBase> delete = InvoiceApi.getApi()
                .deleteInvoiceTitle(deleteInvoiceTitleRequest)
                .compose(RxSchedulers.applySchedulers());

        ApiObserver<ApiResponseBase> observer = new ApiObserver<ApiResponseBase>(this) {
            @Override
            public void onSuccess(ApiResponseBase apiResponseBase) {
                // After a delete, event type 1 is posted and the list is reloaded with the spinner
                // showing.
                toastHelper.showRes(R.string.eip_success);
                refreshLayout.setRefreshing(true);
                BundleKeys<InvoiceTitleRefresh> bundle = new BundleKeys<>();
                InvoiceTitleRefresh invoiceTitleRefresh = new InvoiceTitleRefresh();
                bundle.value = invoiceTitleRefresh;
                invoiceTitleRefresh.type = 1;
                EventBus.getDefault().post(bundle);
                loadTitles();
            }
        };

        addDisposable(delete.subscribeWith(observer));

    }

    /**
     * Sends the set-default request. On success it posts event type 0 and reloads, the same way
     * deleteTitle does.
     */
    private void setDefaultTitle(String id) {
        SetDefaultInvoiceTitleRequest setDefaultInvoiceTitleRequest = new SetDefaultInvoiceTitleRequest();
        setDefaultInvoiceTitleRequest.Id = id;
        Observable<ApiResponseBase> setDefault = InvoiceTitleApi.getService()
                .setDefaultInvoiceTitle(setDefaultInvoiceTitleRequest)
                .compose(RxSchedulers.applySchedulers());

        ApiObserver<ApiResponseBase> observer = new ApiObserver<ApiResponseBase>(this) {
            @Override
            public void onSuccess(ApiResponseBase apiResponseBase) {
                toastHelper.showRes(R.string.eip_success);
                refreshLayout.setRefreshing(true);
                BundleKeys<InvoiceTitleRefresh> bundle = new BundleKeys<>();
                InvoiceTitleRefresh invoiceTitleRefresh = new InvoiceTitleRefresh();
                bundle.value = invoiceTitleRefresh;
                invoiceTitleRefresh.type = 0;
                EventBus.getDefault().post(bundle);
                loadTitles();
            }
        };

        addDisposable(setDefault.subscribeWith(observer));

    }

    @Override
    public void onSizeChanged(int detector, int position) {
        // detector picks the action for titleEntries[position]: 0 makes that title the default and
        // 1 asks to delete it. Any other value does nothing.
        switch (detector) {
            case 0:
                Logger.d("====", position);

                if (titleEntries.get(position) instanceof InvoiceItemNode) {
                    InvoiceTitleModel invoiceTitleModel = ((InvoiceItemNode) titleEntries.get(position)).invoiceTitle;

                    // If the first entry is already the default, no request is sent and the dialog
                    // stays open.
                    if (position == 0 && invoiceTitleModel.isDefault()) {
                        return;
                    }
                    setDefaultTitle(invoiceTitleModel.Id);
                    dialog.dismiss();
                }
                break;
            case 1:
                if (titleEntries.get(position) instanceof InvoiceItemNode) {
                    InvoiceTitleModel invoiceTitleModel = ((InvoiceItemNode) titleEntries.get(position)).invoiceTitle;
                    // Deletion waits for the user to confirm. onDeleteClicked then sends the
                    // request and closes the action dialog.
                    new ConfirmDialog(this)
                            .setMessage(getResources().getString(R.string.eip_delete_title_tips))
                            .setOnConfirmClickListener(v -> this.onDeleteClicked(invoiceTitleModel, v))
                            .build()
                            .show();
                }
                break;
        }

    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();

        // Fills title from the intent's "mTitle" extra before initTopBar reads it.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // A non-empty route title overrides the screen's label.
        if (!TextUtils.isEmpty(this.title)) {
            topBar.setTitle(this.title);
        }
        // Opens the add-or-edit screen, as the add button and the empty view do.
        topBar.addRightTextButton(R.string.eip_new_add, QMUIViewHelper.generateViewId())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/App/InvoiceTitle/AddOrEdit")
                                .navigation();
                    }
                });
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A EipEmailChangeEvent event is posted on this back path as well as on the system back
                // path.
                EventBus.getDefault().post(new EipEmailChangeEvent());
                finish();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_title_list;
    }

    @Override
    public void initView() {
        setupViews();
    }

    /**
     * A new dialog and menu are built on every call. position must be a valid index into
     * titleEntries, or get throws.
     */
    public void showOptionsMenu(int position) {
        dialog = new ActionDialog(this, R.style.dialog);
        optionsMenu = new InvoiceTitleMenu(InvoiceTitleListActivity.this, position, titleEntries.get(position).invoiceTitle);
        dialog.show();
        dialog.setAdapter(optionsMenu);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Posted after super.onBackPressed, so the event goes out after the activity has begun to
        // finish.
        EventBus.getDefault().post(new EipEmailChangeEvent());
    }

    /**
     * Runs on the main thread because it reloads and redraws the list. Values that are not
     * InvoiceTitleRefresh, and event types other than 0 to 3, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys bundleKey) {

        if (bundleKey.value instanceof InvoiceTitleRefresh) {
            InvoiceTitleRefresh event = (InvoiceTitleRefresh) bundleKey.value;
            int eventType = event.type;
            // All four types do the same thing: a full reload through loadTitles.
            switch (eventType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    loadTitles();
                    break;
            }
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActivityTracker.track(this);
    }
}
