/*
 * Search screen that shows quick-type hot words and search history while idle, and matching
 * invoices after a search, both through one adapter over a shared items list. injectRouteParams
 * creates the list and adapter and starts loading hot words before initView attaches the adapter
 * to the RecyclerView. The adapter calls back into search, deleteHistory and clear through
 * SearchHistoryListener; the IME search action saves the input to history and searches the trimmed
 * text. A BundleKeys event carrying a Token reruns the search with the current input.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.constant.BundleKeys;
import app.constant.Token;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivitySearch1Binding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.model.invoice.HotWordAndInvoiceSearch;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.search.HotWordEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.InvoiceSearchItem;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHeaderEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHistoryEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHistoryItem;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchMoreEntry;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceSearchHistoryDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceSearchHistoryAdapter;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/Search")
public class SearchActivity extends DataBindingActivity<ActivitySearch1Binding>
        implements InvoiceSearchHistoryAdapter.SearchHistoryListener {

    // 搜索结果页面
    private RecyclerView resultRecycler;
    /**
     * Shared by both modes: loadHotWords and searchInvoices each clear and refill it, then pass it
     * to the adapter.
     */
    private List<SearchHistoryItem> items;
    private EditText searchInput;
    private ImageButton clearButton;
    private InvoiceSearchHistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search1;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // The list and adapter exist before initView, which later sets this adapter on the
        // RecyclerView.
        items = new ArrayList<>();
        historyAdapter = new InvoiceSearchHistoryAdapter(items, this);
        loadHotWords();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        resultRecycler = ((ActivitySearch1Binding)binding).recyclerView;
        searchInput = ((ActivitySearch1Binding)binding).searchInput;
        Button cancelButton = ((ActivitySearch1Binding)binding).cancelButton;
        clearButton = ((ActivitySearch1Binding)binding).clearButton;

        // Clearing empties the input and reloads hot words and history, switching the list back to
        // idle mode.
        clearButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                searchInput.setText(null);
                loadHotWords();
            }
        });
        cancelButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View view) {
                finish();
            }
        });
        resultRecycler.setAdapter(historyAdapter);
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        resultRecycler.addItemDecoration(new InvoiceSearchHistoryDecoration());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is visible only while the input holds at least one character.
                if(charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchInput.setOnEditorActionListener(this::onSearchAction);

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        resultRecycler.setOnTouchListener(SearchActivity::hideKeyboardOnTouch);

        ((ActivitySearch1Binding)binding).topBar.setTitle("搜索");
        ((ActivitySearch1Binding)binding).topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        // The adapter shows this empty view whenever it has no rows.
        showEmptyView();
    }

    /**
     * Called from the adapter when a hot word or history entry is picked. Null is ignored; the
     * value goes into the input with the caret at its end, is saved untrimmed to history, and is
     * searched trimmed.
     */
    @Override
    public void search(String value) {
        if(value == null) return;
        searchInput.setText(value);
        searchInput.setSelection(value.length());
        InvoiceDao.saveSearchHistory(searchInput.getText().toString());
        searchWithInputText();
    }

    public void searchWithInputText() {
        // Trimming means "  tax " searches "tax"; an empty input searches with an empty keyword.
        String inputText = searchInput.getText().toString().trim();
        searchInvoices(inputText);
    }

    @Override
    public void deleteHistory(String value) {
        // Reloads afterwards so the list reflects the removed entry.
        InvoiceDao.deleteSearchHistory(value);
        loadHotWords();
    }

    @Override
    public void clear() {
        InvoiceDao.clearSearchHistory();
        loadHotWords();
    }

    /**
     * Builds: header, hot-word row, then a history header only if history exists, one row per
     * history entry, and a "more" row only when there are at least two. E.g. 3 entries give 7
     * rows; 1 gives 4; none gives 2.
     */
    private void loadHotWords() {
        addDisposable(InvoiceDao.getHotWordAndInvoiceSearch()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<HotWordAndInvoiceSearch>() {
                    @Override
                    public void onSuccess(HotWordAndInvoiceSearch response) {
                        items.clear();
                        List<String> hotWord = response.hotWord;
                        List<String> invoiceSearch = response.invoiceSearch;
                        items.add(new SearchHeaderEntry("快捷类型搜索"));
                        HotWordEntry hotWordEntry = new HotWordEntry(hotWord);
                        items.add(hotWordEntry);
                        if(invoiceSearch.size() > 0) {
                            items.add(new SearchHeaderEntry("搜索历史"));
                        }
                        for(int i=0;i<invoiceSearch.size();i++) {
                            SearchHistoryEntry historyEntry = new SearchHistoryEntry(invoiceSearch.get(i));
                            items.add(historyEntry);
                        }
                        if(invoiceSearch.size() > 1) {
                            items.add(new SearchMoreEntry());
                        }
                        // White background marks idle mode; search results switch it to the
                        // bg_invoice colour.
                        resultRecycler.setBackgroundColor(Color.WHITE);
                        historyAdapter.setNewData(items);
                    }
                }));
    }

    private void searchInvoices(String keyword) {
        GetInvoicesRequest request = new GetInvoicesRequest.Builder().Keyword(keyword).PageName(pageName).build();
        // Set directly on the built request, since the builder here only supplies Keyword and
        // PageName.
        request.InvoiceStatus = -1;
        addDisposable(InvoiceDao.getInvoices(request)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        // Replaces the idle rows with one InvoiceSearchItem per invoice, carrying
                        // its index in the response list.
                        items.clear();
                        List<InvoiceItemModel> invoiceList = response.Data.DataList;
                        for(int i=0;i<invoiceList.size();i++) {
                            InvoiceSearchItem item = new InvoiceSearchItem(invoiceList.get(i), i);
                            items.add(item);
                        }
                        // The keyword is set before the new data, so rows are bound with the
                        // current keyword.
                        historyAdapter.setKeyword(keyword);
                        historyAdapter.setNewData(items);
                        int color = ContextCompat.getColor(getContext(), R.color.bg_invoice);
                        resultRecycler.setBackgroundColor(color);
                    }
                }));
    }

    private static boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent ) {
        KeyboardUtils.hideKeyboard(view);
        return false;
    }

    /**
     * Only IME_ACTION_SEARCH is handled and consumed by returning true; any other action returns
     * false so the default handling applies.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(v);

            // 保存搜索记录
            InvoiceDao.saveSearchHistory(searchInput.getText().toString());
            // Like searchWithInputText, this passes the trimmed text.
            searchInvoices(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the "no matching invoice" view from view_no_invoice_data and gives it to the adapter.
     */
    private void showEmptyView() {
        View v = View.inflate(this, R.layout.view_no_invoice_data, null);
        TextView textView = v.findViewById(R.id.textview);
        ImageView imageView = v.findViewById(R.id.iv_tip_image);
        imageView.setBackgroundResource(R.drawable.ic_no_data);
        textView.setText("未找到匹配的发票");
        historyAdapter.setEmptyView(v);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Reruns the search with the current input on the main thread when a BundleKeys event carries
     * a Token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys bundleKeys) {
        if(bundleKeys.value instanceof Token) {
            searchWithInputText();
        }
    }
}
