/*
 * Loads the tickets for one platform using the injected Code and cookies, and shows them as
 * checkable rows. It then sends the selected ticket numbers to request invoices. The injected
 * fields come first, because initTopBar, loadInvoices and openInvoices all dereference
 * mCrawlCommon. The entities list is shared with the adapter. onCheckChanged recomputes the total
 * and the button state after every change: at start, after loading, after select-all, and on
 * adapter callbacks.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import api.SpiderApi;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityCrawlOpenInvoiceBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlOpenInvoice;
import ltd.deepblue.eip.http.request.spider.CrawlOpenInvoicesRequest;
import ltd.deepblue.eip.http.request.spider.GetCrawlOpenInvoicesRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.spider.GetCrawlOpenInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.CrawlOpenInvoiceMultiEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.recyclerview.CrawlOpenInvoiceListAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

/**
 * Requesting invoices from a platform that issues them on demand (China Southern): after the web
 * login, the tickets the signed-in account can still have invoiced are listed; the chosen ones are
 * requested with the login's cookies, then the "invoice requested" page opens.
 */
@Route(path = "/App/Invoice/CrawlOpenInvoiceActivity")
public class CrawlOpenInvoiceActivity extends DataBindingActivity<ActivityCrawlOpenInvoiceBinding>
        implements CrawlOpenInvoiceListAdapter.CheckChangedListener {

    /** The platform page's cookie jar, as JSON. */
    @Autowired
    public String mCookies;
    /**
     * Supplies Name for the title and Code for both requests. It is parsed from a JSON extra by
     * the generated injector.
     */
    @Autowired
    public CrawlCommon mCrawlCommon;

    /**
     * The adapter is built on this same list. loadInvoices therefore clears and refills it in
     * place, then notifies the adapter.
     */
    private final List<CrawlOpenInvoiceMultiEntity> entities = new ArrayList<>();
    private CrawlOpenInvoiceListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crawl_open_invoice;
    }

    @Override
    protected void injectRouteParams() {
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle(mCrawlCommon.Name);
    }

    @Override
    protected void initView() {
        adapter = new CrawlOpenInvoiceListAdapter(entities);
        adapter.setCheckChangedListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.tvSelectAll.setOnClickListener(v -> {
            // This is a toggle. With 3 of 5 rows chosen it selects all 5; with 5 of 5 chosen it
            // clears them. On an empty list 0 equals 0, so deselectAll runs.
            if (adapter.getSelectedItems().size() == entities.size()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
            // Called directly so the total and the button reflect the new selection.
            onCheckChanged();
        });
        binding.btnOpen.setOnClickListener(v -> openInvoices());
        // Runs before any data arrives, so the button starts disabled with nothing selected.
        onCheckChanged();
        loadInvoices();
    }

    private void loadInvoices() {
        GetCrawlOpenInvoicesRequest request = new GetCrawlOpenInvoicesRequest();
        request.Code = mCrawlCommon.Code;
        request.Cookies = mCookies;
        addDisposable(SpiderApi.getApi().getCrawlOpenInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<GetCrawlOpenInvoicesResponse>(getContext()) {
                    @Override
                    public void onSuccess(GetCrawlOpenInvoicesResponse response) {
                        // Clearing first keeps a reload from duplicating rows. A null Data leaves
                        // the list empty, which shows the empty hint.
                        entities.clear();
                        if (response.Data != null) {
                            for (CrawlOpenInvoice invoice : response.Data) entities.add(new CrawlOpenInvoiceMultiEntity(invoice));
                        }
                        adapter.notifyDataSetChanged();
                        binding.tvEmpty.setVisibility(entities.isEmpty() ? View.VISIBLE : View.GONE);
                        // Re-runs after the rows are replaced so the total and button match the
                        // new list.
                        onCheckChanged();
                    }
                }));
    }

    /** The total of the chosen invoices; the request button works only while some are chosen. */
    @Override
    public void onCheckChanged() {
        List<InvoiceEntity> selected = adapter.getSelectedItems();
        // toPlainString prints without an exponent. For example, a BigDecimal equal to 1E+2 prints
        // as "100".
        binding.tvTotalAmount.setText(String.format("合计：¥%s", adapter.calculateTotalAmount(selected).toPlainString()));
        // Enabled only while at least one row is selected.
        binding.btnOpen.setEnabled(!selected.isEmpty());
    }

    private void openInvoices() {
        CrawlOpenInvoicesRequest request = new CrawlOpenInvoicesRequest();
        request.Code = mCrawlCommon.Code;
        request.Cookies = mCookies;
        request.TicketNumbers = new ArrayList<>();
        for (InvoiceEntity item : adapter.getSelectedItems()) {
            // The cast relies on entities holding only CrawlOpenInvoiceMultiEntity rows. Only each
            // row's TicketNumber is sent, together with Code and the cookies.
            request.TicketNumbers.add(((CrawlOpenInvoiceMultiEntity) item).invoice.TicketNumber);
        }
        addDisposable(SpiderApi.getApi().crawlOpenInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(getContext(), "正在申请开票") {
                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        // On success a background sync starts, the success page receives the
                        // platform, and this screen finishes.
                        SyncDataUtils.startSyncInBackground();
                        ARouter.getInstance().build("/App/Invoice/OpenInvoiceSuccessActivity")
                                .withObject(OpenInvoiceSuccessActivity.CRAWL_COMMON, mCrawlCommon)
                                .navigation(getContext());
                        finish();
                    }
                }));
    }
}
