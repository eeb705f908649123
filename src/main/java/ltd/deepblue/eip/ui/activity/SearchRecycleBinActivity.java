/*
 * Searches deleted invoices as the user types and shows the matches in a list. initData builds the
 * adapter over a list that the activity keeps and refills, and gives it a no-data view for when
 * the list is empty. initView wires the search box, whose text watcher calls searchInvoices on
 * each change. searchInvoices sends the current keyword with the page name and, on success,
 * rebuilds the shared list from the response and hands it to the adapter. An event-bus subscriber
 * reruns the search when a Token value arrives.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.constant.BundleKeys;
import app.constant.Token;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityRecycleBinSearchBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.request.invoice.builder.GetDeleteInvoicesRequestBuilder;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.RecycleBinInvoiceItem;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/RecyclerBinSearch")
public class SearchRecycleBinActivity extends DataBindingActivity<ActivityRecycleBinSearchBinding> {

    private InvoiceAdapter adapter;
    /**
     * Shared with the adapter: it is passed to the constructor and handed back through setNewData
     * after searchInvoices refills it in place.
     */
    private List<InvoiceEntity> invoices;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private Button cancelButton;
    private ImageButton clearButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycle_bin_search;
    }

    @Override
    protected void initData() {
        super.initData();
        invoices = new ArrayList<>();
        // pageName is also sent with each search request, so the adapter and the query use the
        // same page name.
        adapter = new InvoiceAdapter(invoices, pageName);
        View emptyView = View.inflate(this, R.layout.view_no_invoice_data, null);

        TextView textView = emptyView.findViewById(R.id.textview);
        textView.setText(R.string.eip_no_data_str);

        emptyView.setOnClickListener(new LoginRequiredClickListener() {

            @Override
            public void onValidClick(View v) {
            }
        });

        // Shown by the adapter when it has no items, for example after the box is cleared and
        // setNewData(null) runs.
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    public void initView() {
        recyclerView = binding.recyclerView;
        searchInput = binding.searchEdit;
        cancelButton = binding.cancelButton;
        clearButton = binding.clearButton;
        clearButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this button and
                // empties the list.
                searchInput.setText(null);
            }
        });
        cancelButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new InvoiceItemDecoration());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves the box non-empty sends a request: typing "ab" sends
                // one for "a" and then one for "ab", and only the response matching the current
                // text is applied.
                if(s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchInvoices();
                } else {
                    clearButton.setVisibility(View.GONE);
                    adapter.setNewData(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void searchInvoices(){

        // Captured once, so the callback can compare it with the box's text when the response
        // arrives.
        final String keyword = searchInput.getText().toString();
        addDisposable(InvoiceDao.getDeleteInvoices(new GetDeleteInvoicesRequestBuilder()
                .PageName(pageName)
                .Keyword(keyword).build())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        // Drop a response whose keyword no longer matches the text in the box.
                        if (!keyword.equals(searchInput.getText().toString())) {
                            return;
                        }
                        // Cleared and refilled in place, so the adapter keeps working on the same
                        // list object.
                        invoices.clear();
                        for (int i = 0; i < response.Data.DataList.size(); i++) {
                            // Each invoice is wrapped together with its position in the response,
                            // so the first result gets 0.
                            RecycleBinInvoiceItem item = new RecycleBinInvoiceItem(response.Data.DataList.get(i), i);
                            invoices.add(item);
                        }
                        adapter.setNewData(invoices);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys key) {
        if(key.value instanceof Token){
            searchInvoices();
        }
    }
}
