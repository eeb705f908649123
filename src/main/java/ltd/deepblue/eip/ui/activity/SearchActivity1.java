/*
 * The list's current GetInvoicesRequest arrives as a serializable extra, or a blank one is made.
 * onCreate copies its values into the edit boxes and into one radio group per option list, with
 * the current choice checked. Radio ids are the option index plus one, and chosen turns the
 * checked id back into an index. search writes everything back into the same request, queries
 * InvoiceDao, posts an InvoiceQuery with the request and the invoices found, then closes.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.invoice.InvoiceQuery;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.RxSchedulers;

/**
 * The invoice list's search and filters: a keyword, the record-date mode, an invoice-date range,
 * the invoice property, state and print state. Confirming runs the list's query with them and
 * hands the request and its invoices back to the list. Each option list's first entry is the "no
 * filter" choice; a status s is named at index s + 1, a print state p at index p + 1 and an
 * invoice property p at index p.
 */
public class SearchActivity1 extends BasicAnimActivity {

    /**
     * A static holder, so callers write SearchActivity1.Companion.start(...) as they would for a
     * Kotlin companion object.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final List<String> DATE_MODES = Collections.unmodifiableList(Arrays.asList(
                "全部", "本月", "上月", "本周", "本季", "上季", "今年", "去年"));
        private static final List<String> INVOICE_PROPERTY_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "单位发票", "家庭发票", "邮箱发票"));
        private static final List<String> INVOICE_STATUS_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "未报销", "报销中", "已报销", "不可报销"));
        private static final List<String> HAD_PRINT_NAMES = Collections.unmodifiableList(Arrays.asList(
                "全部", "未打印", "已打印"));

        /** Opens the search with the list's current query. */
        public void start(Activity activity, GetInvoicesRequest request) {
            // The request travels as a Serializable extra, so this screen edits its own copy.
            // Results come back only through the posted InvoiceQuery.
            activity.startActivity(new Intent(activity, SearchActivity1.class).putExtra("request", request));
        }

        public List<String> getDateModes() {
            return DATE_MODES;
        }

        public List<String> getInvoicePropertyNames() {
            return INVOICE_PROPERTY_NAMES;
        }

        public List<String> getInvoiceStatusNames() {
            return INVOICE_STATUS_NAMES;
        }

        public List<String> getHadPrintNames() {
            return HAD_PRINT_NAMES;
        }
    }

    private GetInvoicesRequest request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_filter);
        request = (GetInvoicesRequest) getIntent().getSerializableExtra("request");
        if (request == null) {
            request = new GetInvoicesRequest();
        }
        ((EditText) findViewById(R.id.et_keyword)).setText(request.getKeyword());
        ((EditText) findViewById(R.id.et_start_date)).setText(request.getStartDate());
        ((EditText) findViewById(R.id.et_end_date)).setText(request.getEndDate());
        // A null InvoiceProperty checks 全部; otherwise its number is the index, so "2" checks 家庭发票.
        int property = request.getInvoiceProperty() == null ? 0 : Integer.parseInt(request.getInvoiceProperty());
        // A null or empty HadPrint becomes -1, so hadPrint + 1 is 0, which is 全部. "1" checks index
        // 2, which is 已打印.
        int hadPrint = request.getHadPrint() == null || request.getHadPrint().isEmpty() ? -1 : Integer.parseInt(request.getHadPrint());
        // DateMode is kept as its label. An unknown or null label makes indexOf return -1, which
        // max turns into 0, which is 全部.
        addOptions(R.id.rg_date_mode, Companion.getDateModes(), Math.max(0, Companion.getDateModes().indexOf(request.getDateMode())));
        addOptions(R.id.rg_property, Companion.getInvoicePropertyNames(), property);
        // InvoiceStatus is already an int: -1 checks 全部, and 2 checks index 3, which is 已报销.
        addOptions(R.id.rg_status, Companion.getInvoiceStatusNames(), request.getInvoiceStatus() + 1);
        addOptions(R.id.rg_print, Companion.getHadPrintNames(), hadPrint + 1);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> search());
    }

    /** One radio button per name, its id the name's index + 1, with the current choice checked. */
    private void addOptions(int groupId, List<String> names, int checked) {
        RadioGroup group = findViewById(groupId);
        for (int i = 0; i < names.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(names.get(i));
            group.addView(button);
        }
        // checked is an option index, so it is shifted by one to match the ids.
        group.check(checked + 1);
    }

    private int chosen(int groupId) {
        // Undoes the +1. With nothing checked the id is -1, so the result is -2, which max turns
        // into 0, the 全部 choice.
        return Math.max(0, ((RadioGroup) findViewById(groupId)).getCheckedRadioButtonId() - 1);
    }

    private void search() {
        request.Keyword = ((EditText) findViewById(R.id.et_keyword)).getText().toString().trim();
        request.StartDate = ((EditText) findViewById(R.id.et_start_date)).getText().toString().trim();
        request.EndDate = ((EditText) findViewById(R.id.et_end_date)).getText().toString().trim();
        // The label is stored rather than its index, because onCreate looks the label up again.
        request.DateMode = Companion.getDateModes().get(chosen(R.id.rg_date_mode));
        request.setInvoiceProperty(String.valueOf(chosen(R.id.rg_property)));
        // Subtracting one undoes the status offset: 全部 gives -1 and 未报销 gives 0.
        request.setInvoiceStatus(chosen(R.id.rg_status) - 1);
        // The same shift, stored as text, so 全部 gives "-1" rather than an empty string.
        request.HadPrint = String.valueOf(chosen(R.id.rg_print) - 1);
        addDisposable(InvoiceDao.getInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        // Runs only on success: the edited request goes back with its invoices and
                        // the screen closes. On failure the screen stays open.
                        EventBus.getDefault().post(new InvoiceQuery(request, response.Data.DataList));
                        finish();
                    }
                }));
    }
}
