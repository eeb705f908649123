/*
 * initView attaches a PrintRecordListAdapter over the records list to the recycler view and starts
 * the first load. loadRecords fetches the records from the server and replaces the list's
 * contents. A delete confirmed through onItemLongClick removes the record on the server first,
 * then from the list. A PrintRecordUpdateEvent delivered on the main thread triggers another full
 * load.
 */
package ltd.deepblue.eip.ui.activity;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import api.InvoiceApi2;
import event.PrintRecordUpdateEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoice.PrintRecord;
import ltd.deepblue.eip.http.request.invoice.DeleteInvoicePrintRecordRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicePrintRecordsRequest;
import ltd.deepblue.eip.http.response.invoice.DeleteInvoicePrintRecordResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicePrintRecordsResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.PrintRecordListAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

/**
 * The print sheets made so far (print records), newest first. A tap opens a sheet's preview (the
 * adapter does it); a long press offers to delete the record. Reloads when a sheet is marked
 * printed.
 */
@Route(path = "/App/Invoice/InvoicePrintListHistoryActivity")
public class InvoicePrintListHistoryActivity extends DataBindingActivity<ViewDataBinding> {

    /**
     * The adapter is built over this very list, so it is only changed in place and never
     * reassigned. Each change is followed by notifyDataSetChanged.
     */
    private final List<PrintRecord> records = new ArrayList<>();
    private final PrintRecordListAdapter adapter = new PrintRecordListAdapter(records);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_print_list_history;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        // The request is sent with no fields set, so its defaults decide which records come back.
        addDisposable(InvoiceApi2.getInstance().getInvoicePrintRecords(new GetInvoicePrintRecordsRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<GetInvoicePrintRecordsResponse>() {
                    @Override
                    public void onSuccess(GetInvoicePrintRecordsResponse response) {
                        // Cleared before adding, so a reload replaces the rows instead of
                        // duplicating them.
                        records.clear();
                        records.addAll(response.Data);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /** Called by the adapter on a long press of a row. */
    public void onItemLongClick(PrintRecord record) {
        // Nothing is deleted until the dialog's confirm button is pressed; no other button has a
        // listener.
        new ConfirmDialog(this)
                .setMessage("是否删除该打印记录?")
                .setOnConfirmClickListener(view -> deleteRecord(record))
                .create()
                .show();
    }

    private void deleteRecord(PrintRecord record) {
        DeleteInvoicePrintRecordRequest request = new DeleteInvoicePrintRecordRequest();
        // The record is identified to the server by its Id alone.
        request.Id = record.Id;
        addDisposable(InvoiceApi2.getInstance().deleteInvoicePrintRecord(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<DeleteInvoicePrintRecordResponse>(this) {
                    @Override
                    public void onSuccess(DeleteInvoicePrintRecordResponse response) {
                        // The row is removed only after the server reports success. If the call
                        // fails, onSuccess is not reached and the list stays as it was.
                        records.remove(record);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrintRecordUpdate(PrintRecordUpdateEvent event) {
        // The event's contents are not read; the whole list is fetched again.
        loadRecords();
    }
}
