/*
 * Shows the list of reimbursement vendors fetched from ReimVendorApi, or an empty view when none
 * come back. ARouter injects the routing parameters isAdmin and enterpriseId, which are passed on
 * to the list adapter. A static weak reference to the current instance lets other code reach or
 * finish the open screen without keeping a destroyed activity alive.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.lang.ref.WeakReference;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityReimbursementManufacturersListBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.reimvendors.ReimVendor;
import ltd.deepblue.eip.http.request.reimvendors.GetReimVendorsRequest;
import ltd.deepblue.eip.http.response.reimvendors.GetReimVendorsResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.ReimbursementManufacturerAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import api.ReimVendorApi;

/**
 * 厂家列表
 */
@Route(path = "/App/ReimbursementManufacturersListActivity")
public class ReimbursementManufacturersListActivity extends DataBindingActivity<ActivityReimbursementManufacturersListBinding> {

    /**
     * Set in initView; because it is weak, get() returns null once the activity has been garbage
     * collected.
     */
    private static WeakReference<ReimbursementManufacturersListActivity> instance;
    private ReimbursementManufacturerAdapter adapter;
    private RecyclerView recyclerView;

    /*判断是否是管理员*/
    @Autowired(name = "mIsAdmin")
    boolean isAdmin = false;

    /*上个页面传递 企业Id*/
    @Autowired(name = "mEnterpriseId")
    String enterpriseId;

    /**
     * Extra keys matching the Autowired names, so callers can put the extras under the same
     * strings the injector reads.
     */
    public static final String isAdminKey = "mIsAdmin";
    public static final String enterpriseIdKey = "mEnterpriseId";

    /**
     * Finishes the activity stored in instance if it is still reachable, and does nothing
     * otherwise.
     */
    public static void finishIfRunning() {
        if (instance != null && instance.get() != null) {
            instance.get().finish();
        }
    }

    /**
     * Returns the stored activity or null. The reference is not cleared on finish, so a finished
     * activity that has not yet been collected can still be returned.
     */
    public static ReimbursementManufacturersListActivity getInstance() {
        if (instance != null && instance.get() != null) {
            return instance.get();
        }
        return null;
    }

    /**
     * Runs ARouter's injector for this activity, which sets isAdmin and enterpriseId from the
     * intent extras.
     */
    @Override
    protected void injectRouteParams() {
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reimbursement_manufacturers_list;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        // Stored first, so finishIfRunning and getInstance can reach this screen as soon as setup
        // begins.
        instance = new WeakReference<>(this);
        QMUITopBar topBar = binding.topBar;
        recyclerView = binding.recyclerView;
        topBar.setTitle(getString(R.string.eip_reimbursement_manufacturers));

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Requests the vendor list once per initView call and tracks the subscription with the
        // activity's disposables.
        addDisposable(ReimVendorApi.getService()
                .getReimVendors(new GetReimVendorsRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetReimVendorsResponse>() {
                    @Override
                    public void onSuccess(GetReimVendorsResponse getReimVendorsResponse) {
                        List<ReimVendor> vendors = getReimVendorsResponse.getData();
                        // Null or empty data hides the list and shows the empty view, and no
                        // adapter is created.
                        if (vendors == null || vendors.size() == 0) {
                            binding.recyclerView.setVisibility(View.GONE);
                            binding.emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);
                        // The layout manager, divider decoration and adapter are attached only
                        // after data arrives; the adapter also receives isAdmin and enterpriseId
                        // for its items.
                        adapter = new ReimbursementManufacturerAdapter(vendors, isAdmin, enterpriseId);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ReimbursementManufacturersListActivity.this));
                        recyclerView.addItemDecoration(new InvoiceItemDecoration());
                        recyclerView.setAdapter(adapter);
                    }
                }));
    }
}
