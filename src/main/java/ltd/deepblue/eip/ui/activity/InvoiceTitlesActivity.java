/*
 * Lists the user's invoice titles with the default title placed first. The activity switches among
 * three views: a progress view, the list, and a no-data view. showLoading and showList choose
 * which one is visible. loadInvoiceTitles clears the shared list and fetches titles through
 * InvoiceTitleDao, and the add button and the no-data view both open the add page. Whenever an
 * event-bus BundleKeys message carrying an InvoiceTitleRefreshEvent arrives, the list is loaded
 * again.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceTitleDao;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.response.GetInvoiceTitlesResult;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.ui.adapter.InvoiceTitleAdapter2;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;

import app.constant.BundleKeys;
import event.InvoiceTitleRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class InvoiceTitlesActivity extends BasicAnimActivity{


    private Button btnAdd;
    private ListView lvInvoiceTitles;
    private InvoiceTitleAdapter2 adapter;
    private LinearLayout llNoData;
    /**
     * The adapter is built with this same list instance, and each load clears and refills it in
     * place instead of replacing it.
     */
    private final List<InvoiceTitleModel> invoiceTitles = new ArrayList<>();
    private View rlProgressBar;
    private ImageButton btnBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_header);

        initViews();
        bindListeners();
        loadInvoiceTitles();
    }

    private void initViews() {
        btnAdd = findViewById(R.id.btn_add);
        btnBack = findViewById(R.id.btn_back);
        lvInvoiceTitles = findViewById(R.id.lv_invoice_header);
        adapter = new InvoiceTitleAdapter2(this, invoiceTitles);
        lvInvoiceTitles.setAdapter(adapter);
        llNoData = findViewById(R.id.ll_no_data);
        rlProgressBar = findViewById(R.id.rl_progress);
    }

    private void bindListeners() {
        btnBack.setOnClickListener(v -> finish());

        btnAdd.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddInvoiceHeaderActivity.class);
            ThreadUtils.startAddPage(this, intent);
        });

        llNoData.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddInvoiceHeaderActivity.class);
            ThreadUtils.startAddPage(this, intent);
        });
    }


    private void loadInvoiceTitles() {

        // Clearing first means a reload replaces earlier results instead of appending to them. The
        // showList call then shows the no-data state until the new results arrive.
        invoiceTitles.clear();
        showList(invoiceTitles);

        GetInvoiceTitlesRequest request = new GetInvoiceTitlesRequest.Builder().build();

        (InvoiceTitleDao.getInvoiceTitles(request))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetInvoiceTitlesResult>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        showLoading();
                    }

                    @Override
                    public void onSuccess(GetInvoiceTitlesResult serverResult) {
                        if (serverResult.getInvoiceTitles() != null && serverResult.getInvoiceTitles().getDataList() != null && serverResult.getInvoiceTitles().getDataList().size() > 0) {
                            invoiceTitles.addAll(serverResult.getInvoiceTitles().getDataList());

                            // Move the default title to the top of the list.
                            for (int i = 0; i < invoiceTitles.size(); i++) {
                                // Each default title is removed and reinserted at index 0. The
                                // items before it each shift one place right, so index i+1 still
                                // points at the next unchecked item. For example, [A*, B, C*]
                                // becomes [C, A, B], so when several titles are default, the last
                                // one found ends up first.
                                if (invoiceTitles.get(i).isDefault()) {
                                    InvoiceTitleModel model = invoiceTitles.get(i);
                                    invoiceTitles.remove(i);
                                    invoiceTitles.add(0, model);
                                }
                            }
                        }
                        showList(invoiceTitles);
                    }



                });
    }

    /**
     * Always hides the progress view. A non-null, non-empty list is handed to the adapter and
     * shown; otherwise the no-data view is shown and the list is hidden.
     */
    private void showList(List<InvoiceTitleModel> items) {
        rlProgressBar.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            llNoData.setVisibility(View.GONE);
            lvInvoiceTitles.setVisibility(View.VISIBLE);
            adapter.setData(items);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            lvInvoiceTitles.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        rlProgressBar.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        lvInvoiceTitles.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread, so the reload may touch views directly. Messages whose value
     * is not an InvoiceTitleRefreshEvent are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys bundleKeys) {

        Object value = bundleKeys.value;
        if (value instanceof InvoiceTitleRefreshEvent) {
            loadInvoiceTitles();
        }
    }

    // This activity receives events, so it registers with the event bus.
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
