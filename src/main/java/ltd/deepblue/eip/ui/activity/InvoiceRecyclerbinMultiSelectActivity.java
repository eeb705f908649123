/*
 * Lets the user check several recycle-bin invoices, cached in UserSession, and restore or delete
 * them in one request. initData first injects the "position" extra through ARouter, then wraps
 * each cached model in an InvoiceItemEntry and checks the row at that position. initView builds a
 * top bar with select-all and cancel buttons, and an adapter data observer keeps the title count
 * and button visibility in step with the checked flags. Restore and delete post a BundleKeys event
 * with a Token on success, while a BundleKeys event with a Tag rebuilds the list from UserSession.
 * Every cast here assumes that invoices holds only InvoiceItemEntry objects.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceRecyclerBinMultiSelectBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.builder.NewDeleteInvoicesRequestBuilder;
import ltd.deepblue.eip.http.request.invoice.RestoreInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.builder.RestoreInvoicesRequestBuilder;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.bottomNavigatorView.BottomNavigatorView;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import logging.Logger;

import app.constant.Tag;
import app.constant.BundleKeys;
import app.constant.Token;

import api.InvoiceApi2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能 : 多选回收站
 */
@Route(path = "/App/RecyclerBinMulti")
public class InvoiceRecyclerbinMultiSelectActivity extends
    DataBindingActivity<ActivityInvoiceRecyclerBinMultiSelectBinding> {

    private QMUITopBar topBar;
    private View selectAllButton;
    private View cancelButton;
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private List<InvoiceEntity> invoices;
    /**
     * Index of a row to precheck, and -1 prechecks nothing. The injector sets it inside initData,
     * so it holds the intent value only after ARouter.inject there.
     */
    @Autowired
    int position = -1;

    /**
     * The cast assumes every entry is an InvoiceItemEntry, which holds because this list is
     * only ever filled with them.
     */
    private int countSelected() {
        int count = 0;
        for (InvoiceEntity entity : invoices) {
            if (((InvoiceItemEntry) entity).checked)
                count += 1;
        }
        return count;
    }

    /**
     * Returns the models, not the entries, of the checked rows, in list order. Callers treat an
     * empty result as nothing selected.
     */
    private List<InvoiceItemModel> getSelectedInvoices() {
        List<InvoiceItemModel> selectedInvoices = new ArrayList<>();
        for (InvoiceEntity entity : invoices) {
            InvoiceItemEntry selectableEntity = (InvoiceItemEntry) entity;
            if (selectableEntity.checked)
                selectedInvoices.add(selectableEntity.invoice);
        }
        return selectedInvoices;
    }

    /**
     * Calls this class's own deleteInvoices, not the static one in InvoiceRecycleBinActivity.
     */
    private void confirmDeleteSelected(List<InvoiceItemModel> invoices, View view) {
        // The invoices parameter shadows the field, so the ids come from the list handed in by the
        // dialog, not from the current rows.
        List<String> invoiceIds = new ArrayList<>();
        for (int i = 0; i < invoices.size(); i++) {
            invoiceIds.add(invoices.get(i).getId());
        }

        deleteInvoices(this, invoiceIds);
    }

    /**
     * Mirrors confirmDeleteSelected and passes the ids of the handed-in list to restoreInvoices.
     */
    private void confirmRestoreSelected(List<InvoiceItemModel> invoices, View view) {
        List<String> invoiceIds = new ArrayList<>();
        for (int i = 0; i < invoices.size(); i++) {
            invoiceIds.add(invoices.get(i).getId());
        }

        restoreInvoices(this, invoiceIds);
    }

    /**
     * Recounts on every call, and select-all shows only while some row is unchecked. With 3 of 5
     * checked, the title shows 3 and select-all stays visible; with 5 of 5, cancel replaces it. An
     * empty list counts as fully selected, since 0 equals 0, so cancel shows.
     */
    private void updateSelectionState() {
        int selectedCount = countSelected();
        topBar.setTitle(
            String.format(getString(R.string.eip_TitleInvoiceSelectedCount), selectedCount));

        if (selectedCount == invoices.size()) {
            cancelButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before the loop and the position check, so that position holds the intent
        // extra rather than the field default.
        ARouter.getInstance().inject(this);

        // Reads the cached items under the recycle bin's simple class name. position indexes this
        // same list, so a value past its end makes get throw.
        String pageName = InvoiceRecycleBinActivity.class.getSimpleName();
        List<InvoiceItemModel> invoiceItems = UserSession.getInstance().getInvoiceItems(pageName);

        invoices = new ArrayList<>();
        for (int i = 0; i < invoiceItems.size(); i++) {
            InvoiceItemEntry invoice =
                new InvoiceItemEntry(invoiceItems.get(i), i);
            invoices.add(invoice);
        }

        if (position >= 0) {
            InvoiceItemEntry invoice = (InvoiceItemEntry) invoices.get(position);
            invoice.checked = true;
            invoices.set(position, invoice);
        }
        adapter = new InvoiceAdapter(invoices, pageName);
        adapter.setSelectMode(true);
        adapter.setNewData(invoices);
    }

    public void showDeleteDialog() {
        // Takes a snapshot of the checked rows. With none, a toast asks for a selection and no
        // dialog opens.
        List<InvoiceItemModel> selectedInvoices = getSelectedInvoices();
        if (selectedInvoices.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        // The confirm listener captures that snapshot, so rows checked or unchecked after the
        // dialog opens are not included.
        new ConfirmDialog(InvoiceRecyclerbinMultiSelectActivity.this)
            .setMessage(getResources().getString(R.string.eip_delete_tips_selected))
            .setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteSelected(selectedInvoices, v);
                }
            })
            .build()
            .show();
    }

    public void showRestoreDialog() {
        // Uses the same guard and snapshot as showDeleteDialog, ending in restoreInvoices after
        // confirmation.
        List<InvoiceItemModel> selectedInvoices = getSelectedInvoices();
        if (selectedInvoices.size() == 0) {
            toastHelper.showRes(R.string.eip_select_invoice_first);
            return;
        }

        new ConfirmDialog(InvoiceRecyclerbinMultiSelectActivity.this)
            .setMessage(getResources().getString(R.string.eip_is_restore_invoice))
            .setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRestoreSelected(selectedInvoices, v);
                }
            })
            .build()
            .show();
    }

    @Override
    public void initView() {
        Logger.debug("test", position);

        topBar = binding.topBar;
        recyclerView = binding.recyclerView;

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Exactly one of select-all and cancel is visible at a time; cancel starts hidden.
        selectAllButton = topBar.addRightTextButton("全选", QMUIViewHelper.generateViewId());
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every row. notifyDataSetChanged also fires the observer's onChanged,
                // which recomputes the title, and the visibility set here matches that recompute.
                for (InvoiceEntity entity : invoices) {
                    InvoiceItemEntry selectableEntity = (InvoiceItemEntry) entity;
                    selectableEntity.checked = true;
                }
                adapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.GONE);
            }
        });

        cancelButton = topBar.addRightTextButton("取消", QMUIViewHelper.generateViewId());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every row; through the same observer path the title drops to 0.
                for (InvoiceEntity entity : invoices) {
                    InvoiceItemEntry selectableEntity = (InvoiceItemEntry) entity;
                    selectableEntity.checked = false;
                }
                adapter.notifyDataSetChanged();
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        });
        cancelButton.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new InvoiceItemDecoration());
        recyclerView.scrollToPosition(position);

        // onChanged covers full refreshes such as select-all, cancel and event reloads, and
        // onItemRangeChanged covers range updates. It is registered after the adapter has its
        // data, so the initial title is set by hand just below.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateSelectionState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateSelectionState();
            }
        });


        int selectedCount = countSelected();
        topBar.setTitle(
            String.format(getString(R.string.eip_TitleInvoiceSelectedCount), selectedCount));

        binding.bottomNavigatorView
            .setOnBottomNavigatorViewItemClickListener(
                new BottomNavigatorView.OnBottomItemClickListener() {
                    @Override
                    public void onItemClick(int index, View view) {
                        // Any index other than 0 or 1 is ignored.
                        switch (index) {
                            // 恢复发票
                            case 0: {
                                showRestoreDialog();
                                break;
                            }
                            // 删除发票
                            case 1: {
                                showDeleteDialog();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_recycler_bin_multi_select;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * Unlike the static version, this one is disposed with the activity. The Token event makes the
     * recycle bin reload, and its reload posts the Tag event that refreshes this list.
     */
    public void deleteInvoices(Context mContext, List<String> invoiceIds) {
        // Uses the same DeleteType 1 that the recycle bin's own delete sends.
        NewDeleteInvoicesRequest requestModel = new NewDeleteInvoicesRequestBuilder()
            .Ids(invoiceIds)
            .DeleteType(1)
            .build();

        ApiObserver mObserver = InvoiceApi2
            .getInstance().deleteInvoices(requestModel)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new ApiObserver<ApiResponseBase>(mContext) {
                @Override
                public void onSuccess(ApiResponseBase response) {
                    ToastUtils.getInstance().showRes(R.string.eip_success);
                    BundleKeys tag = new BundleKeys();
                    tag.value = new Token();
                    EventBus.getDefault().post(tag);
                }
            });

        addDisposable(mObserver);
    }

    /**
     * Same as deleteInvoices but against the restore endpoint. Its success toast shows the
     * server's Msg text instead of a fixed string, and it posts the same Token event.
     */
    public void restoreInvoices(Context mContext, List<String> invoiceIds) {

        RestoreInvoicesRequest requestModel = new RestoreInvoicesRequestBuilder()
            .Ids(invoiceIds)
            .build();

        ApiObserver mObserver = InvoiceApi2
            .getInstance().restoreInvoices(requestModel)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new ApiObserver<ApiResponseBase>(mContext) {
                @Override
                public void onSuccess(ApiResponseBase response) {
                    ToastUtils.getInstance().show(response.Msg);
                    BundleKeys tag = new BundleKeys();
                    tag.value = new Token();
                    EventBus.getDefault().post(tag);
                }
            });

        addDisposable(mObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {
        if (event.value instanceof Tag) {
            invoices.clear();
            String pageName = InvoiceRecycleBinActivity.class.getSimpleName();
            List<InvoiceItemModel> invoiceItems =
                UserSession
                    .getInstance().getInvoiceItems(pageName);
            for (int i = 0; i < invoiceItems.size(); i++) {
                InvoiceItemEntry invoice = new InvoiceItemEntry(invoiceItems.get(i), i);
                invoices.add(invoice);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
