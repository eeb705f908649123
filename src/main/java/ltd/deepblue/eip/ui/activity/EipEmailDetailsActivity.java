/*
 * Renders one EmailBodyInfo and loads the invoices named in its InvoiceInfos JSON. initData
 * guarantees a non-null object and creates the adapter before initView uses both. initView renders
 * through showEmail and marks the e-mail read on the server when needed. Re-parse asks the server
 * to read the e-mail again, then reloadEmail syncs, reads the row back from EmailDao and renders
 * it again. Attachment downloads arrive as EventBus events and are matched against the attachments
 * list shown by the adapter.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.InvoiceApi2;
import api.InvoiceEmailApi;
import io.reactivex.Observable;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityEipEmailDetailsBinding;
import ltd.deepblue.eip.event.mail.DownloadAttachmentEvent;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.EmailDao;
import ltd.deepblue.eip.http.model.email.EmailAttachment;
import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesByIdRequest;
import ltd.deepblue.eip.http.request.invoiceemail.MarkEmailReadRequest;
import ltd.deepblue.eip.http.requestmodel.ReParseEmailInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.ReParseEmailInvoicesResponse;
import ltd.deepblue.eip.http.response.invoiceemail.MarkEmailReadResponse;
import ltd.deepblue.eip.invoice.email.MailboxCache;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.EipMailAttachmentsAdapter;
import ltd.deepblue.eip.util.FileUtils;
import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

/**
 * One e-mail of the app mailbox: subject, sender, time, body (in the mail view, whose links open
 * what they point at, a PDF attachment for upload), attachments and the invoices read from it.
 * Opening it marks it read; re-parse asks the server to read its attachments again.
 */
@Route(path = "/App/Invoice/EipEmailDetailsActivity")
public class EipEmailDetailsActivity extends DataBindingActivity<ActivityEipEmailDetailsBinding> {

    /** Filled by the injector from the "mEmailBodyInfo" extra (a JSON string). */
    @Autowired
    public EmailBodyInfo mEmailBodyInfo;

    /**
     * Shared with attachmentsAdapter. showEmail refills it, and onDownloadAttachment searches it
     * by Id.
     */
    private final List<EmailAttachment> attachments = new ArrayList<>();
    private EipMailAttachmentsAdapter attachmentsAdapter;

    @Override
    protected void injectRouteParams() {
        ARouter.getInstance().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eip_email_details;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public Activity getContext() {
        return super.getContext();
    }

    /** The binding, for InvoicesLoadCallback. */
    public ActivityEipEmailDetailsBinding getDetailsBinding() {
        return binding;
    }

    @Override
    protected void initData() {
        // A missing extra leaves the field null. An empty EmailBodyInfo lets the rest of the class
        // read fields without checking the object for null.
        if (mEmailBodyInfo == null) {
            mEmailBodyInfo = new EmailBodyInfo();
        }
        attachmentsAdapter = new EipMailAttachmentsAdapter(attachments);
    }

    @Override
    protected void initView() {
        binding.rvAttachments.setLayoutManager(new LinearLayoutManager(this));
        binding.rvAttachments.setAdapter(attachmentsAdapter);
        binding.btnReParse.setOnClickListener(v -> reParse());
        binding.webBody.initWebSettings();
        showEmail();
        // Skipped when the e-mail is already read or its Id is null or empty, because the request
        // carries that Id.
        if (!mEmailBodyInfo.IsRead && !TextUtils.isEmpty(mEmailBodyInfo.Id)) {
            markRead();
        }
    }

    private void showEmail() {
        binding.tvSubject.setText(mEmailBodyInfo.Subject);
        // With DisplayFrom "Billing" the text is "Billing <" + FromUser + ">". Without a display
        // name, only FromUser is shown.
        binding.tvFrom.setText(TextUtils.isEmpty(mEmailBodyInfo.DisplayFrom) ? mEmailBodyInfo.FromUser
                : mEmailBodyInfo.DisplayFrom + " <" + mEmailBodyInfo.FromUser + ">");
        binding.tvTime.setText(mEmailBodyInfo.SendTime);
        // A null body is loaded as an empty string.
        binding.webBody.loadHtmlContent(mEmailBodyInfo.ListBody == null ? "" : mEmailBodyInfo.ListBody);
        // An empty AttachmentsJson gives null, which leaves the attachment list empty below.
        List<EmailAttachment> parsed = TextUtils.isEmpty(mEmailBodyInfo.AttachmentsJson) ? null
                : GsonUtils.getGson().fromJson(mEmailBodyInfo.AttachmentsJson, new TypeToken<List<EmailAttachment>>() {
                }.getType());
        // The list is cleared and refilled in place before setNewData, so a re-render does not
        // keep rows from an earlier e-mail.
        attachments.clear();
        if (parsed != null) {
            attachments.addAll(parsed);
        }
        attachmentsAdapter.setNewData(attachments);
        List<String> invoiceIds = getInvoiceIds();
        // The summary is hidden on every render. The no-invoice hint shows only when no invoice
        // ids were found, and a load starts only when there are some.
        binding.layoutInvoiceSummary.setVisibility(View.GONE);
        binding.invalidInvoiceDesc.setVisibility(invoiceIds.isEmpty() ? View.VISIBLE : View.GONE);
        if (!invoiceIds.isEmpty()) {
            loadInvoices(invoiceIds, false);
        }
    }

    private void markRead() {
        MarkEmailReadRequest request = new MarkEmailReadRequest();
        request.EmailIds = Collections.singletonList(mEmailBodyInfo.Id);
        addDisposable(InvoiceEmailApi.getService().markEmailRead(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<MarkEmailReadResponse>(getContext()) {
                    @Override
                    public void onSuccess(MarkEmailReadResponse response) {
                        // Only the in-memory copy is flagged, then the background sync is started.
                        mEmailBodyInfo.IsRead = true;
                        SyncDataUtils.startSyncInBackground();
                    }
                }));
    }

    private void reParse() {
        ReParseEmailInvoicesRequest request = new ReParseEmailInvoicesRequest();
        request.EmailId = mEmailBodyInfo.Id;
        addDisposable(InvoiceEmailApi.getService().reParseEmailInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ReParseEmailInvoicesResponse>(getContext(), "正在解析") {
                    @Override
                    public void onSuccess(ReParseEmailInvoicesResponse response) {
                        // A null Data counts as zero invoices. The e-mail is reloaded whatever the
                        // count.
                        int count = response.Data == null ? 0 : response.Data.size();
                        toastHelper.show(count == 0 ? "未解析到发票" : "解析出" + count + "张发票");
                        reloadEmail();
                    }
                }));
    }

    /** Syncs, then shows the e-mail as the phone's Email table now holds it. */
    private void reloadEmail() {
        // The Id is captured before the async work, since mEmailBodyInfo may be replaced by the
        // time the callback runs.
        String id = mEmailBodyInfo.Id;
        addDisposable(SyncDataUtils.syncAndThen(Observable.fromCallable(() -> EmailDao.getById(id)))
                .subscribe(email -> {
                    // A row with an empty Id is not rendered, so the current view stays as it was.
                    if (!TextUtils.isEmpty(email.Id)) {
                        mEmailBodyInfo = email;
                        showEmail();
                    }
                }, Throwable::printStackTrace));
    }

    /** The ids of the invoices read from this e-mail (its InvoiceInfos JSON). */
    public List<String> getInvoiceIds() {
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(mEmailBodyInfo.InvoiceInfosJson)) {
            return ids;
        }
        // Each entry is parsed as a generic map. String.valueOf turns its "Id" value into text, so
        // an entry without "Id" gives the text "null".
        List<Map<String, Object>> infos = GsonUtils.getGson().fromJson(mEmailBodyInfo.InvoiceInfosJson,
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        for (Map<String, Object> info : infos) {
            ids.add(String.valueOf(info.get("Id")));
        }
        return ids;
    }

    /**
     * All ids go in one request. openDetails is handed to InvoicesLoadCallback together with this
     * activity.
     */
    public void loadInvoices(List<String> invoiceIds, boolean openDetails) {
        GetInvoicesByIdRequest request = new GetInvoicesByIdRequest();
        request.InvoiceIds = invoiceIds;
        addDisposable(InvoiceApi2.getInstance().getInvoicesById(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new InvoicesLoadCallback(openDetails, this)));
    }

    /**
     * Null amounts are skipped. For example, 10.50, null and 2.25 give 12.75, and an empty list
     * gives zero.
     */
    public BigDecimal calculateTotalAmount(List<InvoiceItemModel> invoices) {
        BigDecimal total = BigDecimal.ZERO;
        for (InvoiceItemModel invoice : invoices) {
            if (invoice.Amount != null) {
                total = total.add(invoice.Amount);
            }
        }
        return total;
    }

    /** An attachment's download, asked for by its row: saved under the download folder and remembered by Id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadAttachment(DownloadAttachmentEvent event) {
        for (EmailAttachment attachment : attachments) {
            // Only attachments whose Id equals the event's Id and that have a non-empty Url are
            // downloaded.
            if (!attachment.Id.equals(event.Id) || TextUtils.isEmpty(attachment.Url)) {
                continue;
            }
            DownloadUtils.getInstance().download(attachment.Url, attachment.Id, new DownloadUtils.DownloadListener2() {
                @Override
                public void onDownloadSuccess(String path) {
                    // The Id-to-file-name map is read, created if absent, given this file's name,
                    // and written back under "DownloadAttachment". The rows are then redrawn.
                    Map<String, String> map = FileUtils.getDownloadAttachmentMap();
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(attachment.Id, new File(path).getName());
                    MailboxCache.put("DownloadAttachment", JsonUtils.toJsonMap(map));
                    attachmentsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadFailed() {
                    toastHelper.show("下载失败");
                }

                // Progress is ignored.
                @Override
                public void onDownloadProgress(int currentProgress) {
                }
            });
        }
    }
}
