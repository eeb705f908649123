/*
 * Shows the deleted invoices as a pull-to-refresh list and offers three actions: clear the whole
 * bin, open search, or open multi-select. Each load fills a list that is shared with the adapter,
 * and the adapter is then told to take the new data. The clear action and the public static delete
 * and restore helpers all post a BundleKeys event carrying a Token when the server call succeeds.
 * onEventMainThread turns that Token into a reload, so a successful change made from any of them
 * refreshes this list. initData has to run before initView, because initViews hands the adapter
 * built there to the RecyclerView.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityRecycleBin1Binding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.builder.NewDeleteInvoicesRequestBuilder;
import ltd.deepblue.eip.http.request.invoice.RestoreInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.builder.GetDeleteInvoicesRequestBuilder;
import ltd.deepblue.eip.http.request.invoice.builder.RestoreInvoicesRequestBuilder;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.RecycleBinInvoiceItem;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.constant.BundleKeys;
import app.constant.Token;

import api.InvoiceApi2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能 : 回收站
 */
@Route(path = "/App/RecyclerBin")
public class InvoiceRecycleBinActivity extends DataBindingActivity<ActivityRecycleBin1Binding> {

    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    /**
     * The same list object goes to the adapter's constructor in initData and is passed again to
     * setNewData after each load.
     */
    private List<InvoiceEntity> invoices;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Deletes the given ids on the server with DeleteType 1. On success it shows a success toast
     * and posts the Token event that this class's onEventMainThread answers with a reload. Being
     * static, it gets the Context that ApiObserver needs from its caller.
     */
    public static void deleteInvoices(Context mContext, List<String> invoiceIds) {
        NewDeleteInvoicesRequest requestModel = new NewDeleteInvoicesRequestBuilder()
            .Ids(invoiceIds)
            .DeleteType(1)
            .build();

        InvoiceApi2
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
    }

    /**
     * Needs the adapter that initData created; otherwise the RecyclerView receives null. The
     * spinner is switched on at the end so that it covers the first load, which initView starts
     * right after this returns.
     */
    private void initViews() {
        recyclerView = binding.recyclerView;

        refreshLayout = binding.refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvoices();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new InvoiceItemDecoration());

        refreshLayout.setRefreshing(true);
    }

    // 恢复发票
    public static void restoreInvoices(Context mContext, List<String> invoiceIds) {

        RestoreInvoicesRequest requestModel = new RestoreInvoicesRequestBuilder()
            .Ids(invoiceIds)
            .build();

        InvoiceApi2
            .getInstance().restoreInvoices(requestModel)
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
    }

    // 清空回收站
    private void clearRecycleBin() {
        NewDeleteInvoicesRequest requestModel = new NewDeleteInvoicesRequestBuilder()
            .IsClear(true).DeleteType(1)
            .build();

        ApiObserver mObserver = InvoiceApi2
            .getInstance().deleteInvoices(requestModel)
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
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

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();

        invoices = new ArrayList<>();
        adapter = new InvoiceAdapter(invoices, pageName);

        View emptyView = View.inflate(this, R.layout.view_no_invoice_data, null);
        TextView textView = emptyView.findViewById(R.id.textview);
        textView.setText(R.string.eip_no_invoice_data);

        adapter.setEmptyView(emptyView);
    }

    /**
     * Syncs the database, then reads the deleted invoices for pageName. onFinish stops the refresh
     * spinner, whether the load was started by a swipe, by initView or by an event.
     */
    public void loadInvoices() {
        // SyncDataUtils.syncAndThen wraps the DAO query for deleted invoices under pageName. The
        // resulting subscription is registered with addDisposable.
        ResponseCallback<GetInvoicesResponse> mObserver =
            SyncDataUtils.syncAndThen(InvoiceDao.getDeleteInvoices(new GetDeleteInvoicesRequestBuilder()
                    .PageName(pageName)
                    .build()))
                .subscribeWith(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        // Clearing first means a reload replaces the rows instead of appending to
                        // them. Each model is wrapped with its index, so the third model becomes a
                        // RecycleBinInvoiceItem with index 2.
                        invoices.clear();
                        for (int i = 0; i < response.Data.DataList.size(); i++) {
                            RecycleBinInvoiceItem invoice =
                                new RecycleBinInvoiceItem(response.Data.DataList.get(i), i);
                            invoices.add(invoice);
                        }
                        adapter.setNewData(invoices);
                    }
                });

        addDisposable(mObserver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycle_bin1;
    }

    @Override
    public void initView() {
        initViews();

        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter
                    .getInstance()
                    .build("/App/RecyclerBinSearch")
                    .navigation();
            }
        });

        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            private void onConfirmClear(View view) {
                clearRecycleBin(); // clear
            }

            @Override
            public void onClick(View v) {
                // clearRecycleBin runs only from the dialog's confirm callback, so nothing is sent
                // until the user confirms.
                new ConfirmDialog(v.getContext())
                    .setMessage(getResources().getString(R.string.eip_is_clear_recyclebin))
                    .setPositiveButton(R.string.eip_dialog_right_2, R.color.dialog_right_2)
                    .setConfirmButton(getResources().getString(R.string.eip_empty), listener -> {
                        onConfirmClear(listener);
                    })
                    .build()
                    .show();
            }
        });

        binding.multiSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens multi-select with position -1, which that screen treats as no preselected
                // row. Zero transitions match the animation-free finish over there.
                ARouter
                    .getInstance()
                    .build("/App/RecyclerBinMulti")
                    .withInt("position", -1)
                    .withTransition(0, 0)
                    .navigation();
            }
        });

        // First load; initViews has already turned the spinner on.
        loadInvoices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {
        if (event.value instanceof Token) {
            refreshLayout.setRefreshing(true);
            loadInvoices();
        }
    }
}
