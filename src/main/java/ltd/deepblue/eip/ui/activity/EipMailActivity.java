/*
 * Lists the app mailbox from the local Email table. Each onResume and each EipEmailChangeEvent
 * reloads it: a sync runs first, then the rows are read from EmailDao. Separately, the server is
 * asked for totals for the summary line. Tapping a row opens the details screen with the row's
 * EmailBodyInfo. A row's delete button removes that e-mail on the server and then reloads the same
 * way.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import api.InvoiceEmailApi;
import app.placeholder.EipEmailChangeEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityEipMailBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.EmailDao;
import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.request.invoiceemail.DeleteEmailsRequest;
import ltd.deepblue.eip.http.requestmodel.GetEmailSummaryRequest;
import ltd.deepblue.eip.http.requestmodel.GetEmailSummaryResponse;
import ltd.deepblue.eip.http.response.invoiceemail.DeleteEmailsResponse;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailsResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

/**
 * The app mailbox: the e-mails sent to the user's own invoice address (the Email table, kept by
 * the offline sync), newest first, unread ones marked. A tap opens the e-mail; each row deletes.
 */
@Route(path = "/App/Invoice/EipMail")
public class EipMailActivity extends DataBindingActivity<ActivityEipMailBinding> {

    /**
     * Built at field initialisation with an empty list. convert binds each row and sets the delete
     * listener again with that row's item on every bind.
     */
    private final BaseQuickAdapter<EmailBodyInfo, BaseViewHolder> adapter =
            new BaseQuickAdapter<EmailBodyInfo, BaseViewHolder>(R.layout.item_eip_mail, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder helper, EmailBodyInfo item) {
                    helper.setText(R.id.tv_subject, item.Subject);
                    // Shows only the display name, falling back to the address when the name is
                    // empty.
                    helper.setText(R.id.tv_from, TextUtils.isEmpty(item.DisplayFrom) ? item.FromUser : item.DisplayFrom);
                    helper.setText(R.id.tv_time, item.SendTime);
                    // The unread badge is visible exactly when IsRead is false.
                    helper.getView(R.id.tv_unread).setVisibility(item.IsRead ? View.GONE : View.VISIBLE);
                    helper.getView(R.id.btn_delete).setOnClickListener(v -> delete(item));
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eip_mail;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // The key must match the details screen's autowired field name. withObject serialises the
        // object through ARouter's SerializationService.
        adapter.setOnItemClickListener((a, view, position) -> ARouter.getInstance()
                .build("/App/Invoice/EipEmailDetailsActivity")
                .withObject("mEmailBodyInfo", adapter.getItem(position))
                .navigation(getContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets changes made on the details screen, such as the read
        // flag, appear on return.
        loadEmails();
    }

    /** The sync posts a EipEmailChangeEvent when Email rows changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEipEmailChange(EipEmailChangeEvent event) {
        loadEmails();
    }

    private void loadEmails() {
        // syncAndThen runs the sync before the Email table is read, so the list reflects the
        // latest synced rows.
        addDisposable(SyncDataUtils.syncAndThen(EmailDao.loadEmails())
                .subscribeWith(new ApiObserver<GetEmailsResponse>(getContext()) {
                    @Override
                    public void onSuccess(GetEmailsResponse response) {
                        adapter.setNewData(response.Data);
                        binding.tvEmpty.setVisibility(response.Data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
        // Runs independently of the list load. The format arguments are total, unread and invoice
        // count, in that order.
        addDisposable(InvoiceEmailApi.getService().getEmailSummary(new GetEmailSummaryRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<GetEmailSummaryResponse>(getContext()) {
                    @Override
                    public void onSuccess(GetEmailSummaryResponse response) {
                        binding.tvSummary.setText(getString(R.string.eipmail_summary,
                                response.Data.TotalCount, response.Data.UnreadCount, response.Data.InvoiceCount));
                    }
                }));
    }

    private void delete(EmailBodyInfo email) {
        DeleteEmailsRequest request = new DeleteEmailsRequest();
        // Deletes exactly one e-mail per tap, by its Id.
        request.EmailIds = Collections.singletonList(email.Id);
        addDisposable(InvoiceEmailApi.getService().deleteEmails(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<DeleteEmailsResponse>(getContext()) {
                    @Override
                    public void onSuccess(DeleteEmailsResponse response) {
                        toastHelper.show("删除成功");
                        // Reloads so the removed row is dropped when the list is read again.
                        loadEmails();
                    }
                }));
    }
}
