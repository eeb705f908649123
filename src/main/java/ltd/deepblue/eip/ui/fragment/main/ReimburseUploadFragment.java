/*
 * Shows the logged-in user's invoices as a selectable list, totals the chosen ones and submits
 * their ids to the enterprise the user is bound to. initView builds the adapter and views, then
 * loadVendorEnterprises applies the cached enterprise list followed by the network one.
 * applyEnterprises takes the first enterprise and starts loadInvoices, whose observer fills the
 * list through bindInvoices and then refreshes the screen state. Each selection change runs
 * updateSummary, which keeps selectedItems in step with the adapter. A successful submit posts a
 * BundleKeys event carrying a Token, which onEventMainThread answers by requesting the invoices
 * again with the shared invoiceRequest.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.constant.BundleKeys;
import app.constant.Token;
import flags.ChangeVendorEnterpriseEvent;
import api.InvoiceApi2;
import api.VendorApi;
import logging.Logger;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.FragmentReimburseUploadBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.model.VenderEnterprise;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.GetVendorUserBindEnterprisesResponse;
import ltd.deepblue.eip.http.requestmodel.SubmitInvoicesRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.FilterItem;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceManageItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报销上传
 */
public class ReimburseUploadFragment   extends DataBindingFragment<FragmentReimburseUploadBinding > {
	public  String tag;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_reimburse_upload;
	}


private RecyclerView recyclerView;
	private InvoiceAdapter invoiceAdapter;
	/**
	 * 所有的发票列表
	 */
	private List<InvoiceEntity> invoiceItems;
	/**
	 * 搜索条件
	 */
	List<FilterItem> searchItems = new ArrayList<>();
	/**
	 * 选中的发票列表
	 */
	CopyOnWriteArrayList<InvoiceEntity> selectedItems = new CopyOnWriteArrayList<>();
	private LinearLayout contentLayout;
	private TextView selectedAmountText;
	private TextView totalAmountText;

	private ImageView deselectAllIcon;
	private ImageView selectAllIcon;
     private Button submitButton;
	/**
	 * Shared filter for every invoice load. The constructor and reloadInvoices give it the same
	 * defaults (property "1", status 0, sort mode 1), and the error retry and event reload reuse
	 * it.
	 */
	private GetInvoicesRequest invoiceRequest ;
	/**
	 * Set by applyEnterprises to the first bound enterprise; submitInvoices reads its
	 * EnterpriseId.
	 */
	private VenderEnterprise enterprise;

	private String vendorId;
	/**
	 * Allows one automatic retry per run of failures; cleared on success or after the retry fails.
	 */
	private boolean invoiceRetried;
	public ReimburseUploadFragment() {
		invoiceRequest = new GetInvoicesRequest();

		invoiceRequest.setInvoiceProperty("1");
		invoiceRequest.setInvoiceStatus(0);
		invoiceRequest.setSortMode(1);
		// The page name is the simple class name, the same string the adapter is built with in
		// initView.
		invoiceRequest.PageName = getClass().getSimpleName();
	}

	private void loadVendorEnterprises() {

		Observable<GetVendorUserBindEnterprisesResponse> observable = VendorApi.getApi().getUserBindEnterprises(new BaseRequest());
		// doOnSubscribe applies the cached response before the network call, so the last known
		// enterprises appear at once. doAfterNext stores each fresh response only after it has
		// been delivered. applyEnterprises can therefore run twice, and each non-empty run calls
		// loadInvoices.
		addDisposable(observable.doOnSubscribe(this::loadCachedEnterprises)
						.doAfterNext(ReimburseUploadFragment::cacheEnterprises)
						.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ResponseCallback<GetVendorUserBindEnterprisesResponse>() {
							@Override
							protected void showMessage(String msg) {
								super.showMessage(msg);
								Logger.e("GetVendorUserBindEnterprisesResponse", msg);
							}

							@Override
							public void onSuccess(GetVendorUserBindEnterprisesResponse response) {
								applyEnterprises(response);
							}
						})
		);
	}

	/**
	 * 重置选择状态
	 */
	private void resetSelection() {
		invoiceAdapter.deselectAll();
		selectedItems.clear();
	}

	private void loadInvoices() {
		Logger.d("fragment", "fetch");
		// Without a session the call returns silently and leaves the current list as it is.
		if (!UserSession.getInstance().isLoggedIn())
			return;
		Observable<GetInvoicesResponse> observable1 = InvoiceDao.getInvoices(invoiceRequest );
		addDisposable(SyncDataUtils.syncAndThen(observable1)
				.subscribeWith(createInvoiceObserver()));
	}

	/**
	 * Runs from every invoice observer's onFinish. It hides the content area when the adapter has
	 * no rows, turns selection back on and refreshes the totals.
	 */
	private void updateListState() {
		if (invoiceAdapter == null) return;
		if (invoiceAdapter.getItems().isEmpty()) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}
		invoiceAdapter.setSelectable(true);
		invoiceAdapter.notifyDataSetChanged();
		updateSummary();
	}

	/**
	 * Direct load without the sync step, used by the error retry and by the Token event;
	 * synchronized on the fragment instance.
	 */
	private synchronized void requestInvoices(GetInvoicesRequest req) {
		addDisposable((InvoiceDao.getInvoices(req)
				.compose(RxSchedulers.applySchedulers()).subscribeWith(createInvoiceObserver())));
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
				updateListState();
			}

			@Override
			public void onSuccess(GetInvoicesResponse response) {
				Logger.d("fragment", "getObserver");
				// Clearing the flag here lets a later, separate failure retry again.
				invoiceRetried = false;
				bindInvoices(response.Data.DataList);
			}

			@Override
			public void onError(Throwable t) {
				super.onError(t);
				// A failure re-issues the same request once while the session is logged in; a
				// failed retry is not repeated. The retry goes through requestInvoices, which skips the
				// sync step.
				if (UserSession.getInstance().isLoggedIn() && !invoiceRetried) {
					invoiceRetried = true;
					requestInvoices(invoiceRequest);
				} else {
					invoiceRetried = false;
				}
			}
		};
	}




	/**
	 * 获取列表中勾选的数据
	 */
	private List<InvoiceItemModel> getCheckedInvoiceModels() {
		return InvoiceActionHelper.getInstance().extractItemModels(invoiceAdapter.getSelectedItems());
	}


	/**
	 * Rebuilds the entries in server order, giving each its index, and copies the checked flag
	 * from any previously selected entry with the same invoice Id. This keeps a selection across a
	 * refresh: if invoice "A" was checked and now arrives at index 3, the new entry at index 3 is
	 * checked.
	 */
	private void bindInvoices(List<InvoiceItemModel> dataList) {
		invoiceItems.clear();
		for (int i = 0; i < dataList.size(); i++) {
			InvoiceItemModel item = dataList.get(i);
			InvoiceItemEntry entry = new InvoiceItemEntry(item, i);
			// The deduplicated copy of the selection is rebuilt for every row. Each selected
			// entity is cast to InvoiceItemEntry.
			for (InvoiceEntity oldEntry : getSelectedInvoiceItems()) {
				InvoiceItemEntry old = (InvoiceItemEntry) oldEntry;
				if (old.invoice.Id.equals(entry.invoice.Id)) {
					entry.checked = old.checked;
				}
			}

			invoiceItems.add(entry);
		}
		invoiceAdapter.setNewData(invoiceItems);
		invoiceAdapter.expandAll();
		// An empty result also clears both selection stores, so nothing stale can be submitted.
		if (invoiceAdapter.getItems().isEmpty()) {
			invoiceAdapter.deselectAll();
			selectedItems.clear();
			contentLayout.setVisibility(View.GONE);
		} else {
			updateSummary();
			contentLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The selected amount comes from the adapter's getTotalAmount, and the overall amount comes
	 * from totalAmount. For example, with 3 rows and 2 checked, the button is enabled, reads
	 * "提交(2)" and the select-all icon is shown.
	 */
	private void updateSummary() {

		// selectedItems is rebuilt from the adapter's checked rows on every call, so the
		// submit count, the enabled state and the submitted ids all follow that list.
		selectedItems.clear();
		selectedItems.addAll(invoiceAdapter.getSelectedItems());
 
		submitButton.setEnabled(selectedItems.size() > 0);
		submitButton.setText(String.format("提交(%d)", selectedItems.size()));
		selectedAmountText.setText("￥" + invoiceAdapter.getTotalAmount().toPlainString());
		totalAmountText.setText("￥" + totalAmount().toPlainString());
		// With no rows both sizes are 0, so the deselect-all icon shows on an empty list.
		if (invoiceAdapter.getSelectedItems().size() == invoiceAdapter.getItems().size()) {
			deselectAllIcon.setVisibility(View.VISIBLE);
			selectAllIcon.setVisibility(View.INVISIBLE);
		} else {
			deselectAllIcon.setVisibility(View.INVISIBLE);
			selectAllIcon.setVisibility(View.VISIBLE);
		}
	}




	/** Sum of the amounts of every invoice listed. */
	private java.math.BigDecimal totalAmount() {
		java.math.BigDecimal total = java.math.BigDecimal.ZERO;
		for (InvoiceEntity entity : invoiceAdapter.getItems()) {
			// Rows with a null Amount count as zero. Amounts 10.50, null and 4.00 give 14.50.
			if (((InvoiceItemEntry) entity).invoice.Amount != null) {
				total = total.add(((InvoiceItemEntry) entity).invoice.Amount);
			}
		}
		return total;
	}

	/**
	 * Runs as the doOnSubscribe hook. applyEnterprises moves its work to the UI thread, so the
	 * subscribing thread does not matter here.
	 */
	private void loadCachedEnterprises(Disposable disposable) throws Exception {
		String cached = CacheDao.getCache("ReimburseUploadFragment");
		GetVendorUserBindEnterprisesResponse data = GsonUtils.fromJson(cached, GetVendorUserBindEnterprisesResponse.class);
		applyEnterprises(data);
	}
	/**
	 * Every click handler is a LoginRequiredClickListener, whose onValidClick holds the action.
	 * Select-all and deselect-all change the adapter first and then call updateSummary so the
	 * totals and icons follow.
	 */
	private void initViews() {
		contentLayout = binding.contentLayout;
		contentLayout.setVisibility(View.VISIBLE);
		selectedAmountText = binding.selectedAmountText;
		totalAmountText = binding.totalAmountText;
		submitButton = binding.submitButton;

		deselectAllIcon = binding.deselectAllIcon;
		selectAllIcon = binding.selectAllIcon;
		deselectAllIcon.setOnClickListener(new LoginRequiredClickListener() {
			@Override
			public void onValidClick(View v) {
				invoiceAdapter.deselectAll();
				updateSummary();
				MobclickAgent.onEvent(getActivity(), "click", "发票-取消全选");
			}
		});

		selectAllIcon.setOnClickListener(new LoginRequiredClickListener() {
			@Override
			public void onValidClick(View v) {
				invoiceAdapter.selectAll();
				updateSummary();
				MobclickAgent.onEvent(getActivity(), "click", "发票-全选");
			}
		});




		submitButton.setOnClickListener(new LoginRequiredClickListener() {
			@Override
			public void onValidClick(View v) {
				// selectedItems mirrors the adapter only as of the last updateSummary, which every
				// selection path calls.
				if (selectedItems.size() == 0) {
					ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
					return;
				}
				// Selected entities become item models, then ids. Only the ids and the current
				// vendor and enterprise go to the server.
				List<InvoiceItemModel> models = InvoiceActionHelper.getInstance().extractItemModels(selectedItems);

				List<String> invoiceIds = InvoiceActionHelper.getInstance().getIds(models);

					submitInvoices(invoiceIds);

			}
		});


	}


	/**
	 * The adapter shows this view in place of rows when it has no data.
	 */
	private void initEmptyView() {
		View emptyView = View.inflate(activity, R.layout.view_no_reimburse_upload_invoice_data, null );

		invoiceAdapter.setEmptyView(emptyView);
		invoiceAdapter.notifyDataSetChanged();
	}
	/**
	 * Uses the same cache key that loadCachedEnterprises reads, so the two must match.
	 */
	private static void cacheEnterprises(GetVendorUserBindEnterprisesResponse response) throws Exception {
		String str = GsonUtils.toJson(response);
		CacheDao.saveCache("ReimburseUploadFragment", str);
	}


	/**
	 * The bundle is empty; none of the shown code reads any arguments.
	 */
	public static ReimburseUploadFragment newInstance() {
		final ReimburseUploadFragment fragment = new ReimburseUploadFragment();
		final Bundle arguments = new Bundle();
		fragment.setArguments(arguments);
		return fragment;
	}
	/**
	 * Touches the binding, so the body is posted to the UI thread. A null response, null Data or
	 * an empty list shows the no-enterprise view with the default title and loads no invoices.
	 */
	private void applyEnterprises(GetVendorUserBindEnterprisesResponse enterprisesResponse) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (enterprisesResponse != null && enterprisesResponse.Data != null && enterprisesResponse.Data.size() > 0) {
					binding.noEnterpriseView.setVisibility(View.GONE);
					binding.enterpriseLayout.setVisibility(View.VISIBLE);


					vendorId = enterprisesResponse.VendorId;
					List<VenderEnterprise> list = enterprisesResponse.Data;
					// Only the first bound enterprise is used for the title, the invoice load and
					// submission.
					enterprise = list.get(0);
					setTitle(enterprise.EnterpriseName);

					  loadInvoices();
				} else {
					setTitle("报销上传");
					binding.noEnterpriseView.setVisibility(View.VISIBLE);
					binding.enterpriseLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Builds a new request that keeps only the folder id, folder type and page name and restores
	 * the constructor defaults. The adapter keyword and search filters are cleared before the list
	 * loads again.
	 */
	private void reloadInvoices() {
		String invoiceFolderId = invoiceRequest.InvoiceFolderId;
		String invoiceFolderType = invoiceRequest.InvoiceFolderType;
		String pageName = invoiceRequest.PageName;
		invoiceRequest = new GetInvoicesRequest();
		invoiceRequest.InvoiceFolderId = invoiceFolderId;
		invoiceRequest.InvoiceFolderType = invoiceFolderType;
		invoiceRequest.setInvoiceProperty("1");
		invoiceRequest.setInvoiceStatus(0);

		invoiceRequest.setSortMode(1);
		invoiceRequest.PageName = pageName;
		invoiceAdapter.setKeyword("");
		searchItems.clear();
		loadInvoices();
	}






	/**
	 * On success, selection is cleared and recomputed, a background sync starts and the Token
	 * event triggers a list reload. The adapter null check guards a callback that arrives after
	 * the view is gone.
	 */
	private void submitInvoices(List<String> invoiceIds) {

		SubmitInvoicesRequest request = new SubmitInvoicesRequest();
		request.setInvoiceIds(invoiceIds);
		request.setVendorId(vendorId);
		request.setEnterpriseId(enterprise.EnterpriseId);
		Observable<ApiResponseBase> observable = InvoiceApi2.getInstance().submitInvoices(request);
		addDisposable(observable.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ApiObserver<ApiResponseBase>(App.getInstance().getTopActivity()) {
							@Override
							protected void showMessage(String msg) {
								super.showMessage(msg);
							}

							@Override
							public void onSuccess(ApiResponseBase apiResponse) {

								SyncDataUtils.startSyncInBackground();
								if (invoiceAdapter != null) {
									invoiceAdapter.deselectAll();
									updateSummary();
								}
								toastHelper.showRes(R.string.eip_success);
								// onEventMainThread checks for a Token value before it reloads.
								BundleKeys event = new BundleKeys();
								event.value = new Token();
								EventBus.getDefault().post(event);
							}
						})

		);
	}

















	/**
	 * The adapter must exist before initViews and the enterprise load, because their listeners and
	 * callbacks use it. loadVendorEnterprises comes last so the views are bound before
	 * applyEnterprises touches them.
	 */
	@Override
	protected void initView() {
		recyclerView = binding.recyclerView;
		invoiceItems = new ArrayList<>();
		invoiceAdapter = new InvoiceAdapter(invoiceItems,getClass().getSimpleName());

		invoiceAdapter.setSelectMode(true);
		initEmptyView();
		recyclerView.setAdapter(invoiceAdapter);
		recyclerView.addItemDecoration(new InvoiceManageItemDecoration());
		// Row checks made in the adapter feed back into the totals and selectedItems.
		invoiceAdapter.setOnSelectionChanged(() -> updateSummary());
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Every item spans both columns, so the two-column grid lays rows out as a single
				// full-width column.
				return 2;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		binding.topBar.setBottomDividerAlpha(0);
		// The scan button and the scan icon both open the same reimbursement scan.
		binding.scanButton.setOnClickListener(new LoginRequiredClickListener() {
			@Override
			public void onValidClick(View v) {

				QRCodeScanActivity.startScanForReimburse(getActivity(),true);
			}
		});
		binding.scanIcon.setOnClickListener(new LoginRequiredClickListener() {
			@Override
			public void onValidClick(View v) {
				QRCodeScanActivity.startScanForReimburse(getActivity(),true);
			}
		});


		initViews();
		loadVendorEnterprises();


	}


	/**
	 * Returns a deduplicated copy, judged by the entities' equals and hashCode. Going through a
	 * HashSet drops the original order.
	 */
	public List<InvoiceEntity> getSelectedInvoiceItems() {
		List<InvoiceEntity> items =new ArrayList<>();
		items.addAll(selectedItems);
		// 去重
		Set set = new HashSet(items);
		items.clear();
		items.addAll(set);


		return items;
	}


	/**
	 * Returns false before initView creates the adapter, and true when the list is empty, because
	 * 0 equals 0.
	 */
	public boolean isAllSelected() {
		if (invoiceAdapter != null) {
			return invoiceAdapter.getSelectedItems().size() == invoiceAdapter.getItems().size();
		}
		return false;
	}

	public void setTitle(String title) {
		binding.topBar.setTitle(title);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("fragment", "onCreate");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("fragment", "onDestroy" + invoiceItems.size());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d("fragment", "onDestroyView" + invoiceItems.size());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BundleKeys event) {
		if (event.value instanceof Token) {
			requestInvoices(invoiceRequest);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeVendorEnterpriseEvent(ChangeVendorEnterpriseEvent event) {
		loadVendorEnterprises();
	}
	/**
	 * The lifecycle overrides only log; the count shows how many entries the fragment still holds.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.d("fragment", "onPause" + invoiceItems.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("fragment", "onResume" + invoiceItems.size());
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d("fragment", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d("fragment", "onStop" + invoiceItems.size());
	}



}
