/*
 * Shows the user's saved invoice mailbox accounts in a list and drives each row's import button
 * from crawl task callbacks. initView builds the adapter over accountItems, registers with
 * TaskManager and requests the email providers. When that request subscribes, stored accounts
 * appear at once if providers are already cached, and a successful reply caches the providers and
 * reloads the list from InvoiceEmailAccountDao. Bus events and swipe-to-refresh reload the list
 * through refreshAccounts. Task callbacks move to the UI thread and find a row's views in
 * adapter.holders by the task payload string, switching between the import button and the circular
 * progress button.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.constant.BundleKeys;
import app.constant.UserChanged;
import app.constant.Token;
import app.invoice.ItemState;
import app.placeholder.EipEmailChangeEvent;

import api.InvoiceEmailApi;

import callback2.TaskEventListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ltd.crawl.TaskManager;
import ltd.crawl.step.StepResult;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityPersonalMailListBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.request.invoiceemail.GetEmailProvidersRequest;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.personalmail.InvoiceEmailAccountItem;
import ltd.deepblue.eip.ui.adapter.entity.personalmail.MailListItem;
import ltd.deepblue.eip.ui.adapter.itemdecoration.InvoiceMailAccountItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceEmailAccountAdapter;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache;
import ltd.deepblue.eip.view.circularProgressButton.CircleProgressButton;

import logging.Logger;

import model.ScoreStats;
import model.SignedKey;

import com.alibaba.android.arouter.facade.annotation.Route;

import events.InvoiceEmailAccountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 个人邮箱列表
 */
@Route(path = "/App/Invoice/PersonalMailListActivity")
public class PersonalMailListActivity extends DataBindingActivity<ActivityPersonalMailListBinding> implements TaskEventListener {

    /**
     * Rows handed to the adapter. refreshAccounts and reloadAccountsAfterLogin clear and refill
     * this same list, then pass it to setNewData.
     */
    List<MailListItem> accountItems = new ArrayList<>();
    private InvoiceEmailAccountAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Accounts from the last reloadAccountsAfterLogin run. refreshAccounts reads into a local list
     * of the same name and leaves this field unchanged.
     */
    private List<InvoiceEmailAccount> accounts;

    // 请求开始时先显示本地已保存的邮箱账户
    private void reloadAccountsAfterLogin(Disposable disposable) throws Exception {

        // Runs as the doOnSubscribe hook of loadEmailProviders, so the Disposable argument is
        // there only to fit that signature. The list is filled only when InvoiceEmailProviderCache
        // already holds providers. With an empty cache nothing shows until onSuccess reloads it.
        if (InvoiceEmailProviderCache.getProviders().size() > 0) {
            accountItems.clear();

            accounts = InvoiceEmailAccountDao.getAll();
            for (InvoiceEmailAccount account : accounts) {
                accountItems.add(new InvoiceEmailAccountItem(account));

            }
            adapter.setNewData(accountItems);
            showEmptyView();

        }
    }

    /**
     * Lets ARouter fill routed fields after the base class has done its own injection.
     */
    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_mail_list;
    }

    @Override
    public void initView() {

        refreshLayout = binding.refreshLayout;
        recyclerView = binding.recyclerView;

        adapter = new InvoiceEmailAccountAdapter(accountItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new InvoiceMailAccountItemDecoration(this));

        // The refresh spinner is cleared by whichever runs first: the 2-second timer in
        // onRefreshRequested or refreshAccounts.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        binding.addMailButton.setOnClickListener(PersonalMailListActivity::openAddMailPage);

        // Registration is undone in onDestroy, so TaskManager stops calling back into this
        // activity once it is gone.
        TaskManager.getInstance().addListener(this);

        loadEmailProviders();
    }

    private static void openAddMailPage(View v) {
        ARouter.getInstance().build("/App/Invoice/AddPersonalMailActivity").navigation();
    }

    /**
     * Starts a background sync and hides the spinner after 2000 ms whether or not the sync has
     * finished. This method does not reload the list itself.
     */
    private void onRefreshRequested() {

        SyncDataUtils.startSyncInBackground();
        refreshLayout.postDelayed(this::stopRefreshing, 2000);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Handles auto-login state for the row whose holder key equals the state's title. A disabled
     * state with index 0 shows a disabled "登录中" import button in place of the progress view. A
     * disabled state with index -1 offers relogin and reloads the list. Any other state, including
     * an enabled one, only reloads the list. In the first two cases, a title with no cached holder
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginMailResult(ItemState state) {

        if (state != null) {
            if (!state.isEnabled() && (state.getIndex() == 0)) {
                if (adapter.holders.containsKey(state.getTitle())) {
                    BaseViewHolder holder = adapter.holders.get(state.getTitle());
                    if (holder != null) {
                        CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                        Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                        btnImport.setVisibility(View.VISIBLE);
                        btnCprogress.setVisibility(View.GONE);
                        btnImport.setText("登录中");
                        btnImport.setEnabled(false);
                    }
                }
            } else if (!state.isEnabled() && (state.getIndex() == -1)) {
                if (adapter.holders.containsKey(state.getTitle())) {
                    BaseViewHolder holder = adapter.holders.get(state.getTitle());
                    if (holder != null) {
                        Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                        btnImport.setText(R.string.eip_str_relogin);
                        btnImport.setEnabled(true);
                        refreshAccounts();
                    }
                }
            }else {
                refreshAccounts();
            }

        }
    }

    /**
     * Clearing adapter.holders stops the map from keeping this activity's view holders after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().removeListener(this);
        adapter.holders.clear();
    }

    /**
     * Any mailbox change posted on the bus rebuilds the list, including the changes posted by
     * onEventMainThread below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEipEmailChange(EipEmailChangeEvent event) {
        refreshAccounts();
    }

    /**
     * Dispatches on the payload type in event.value. A Token or an InvoiceEmailAccountEvent
     * reloads the list and posts an EipEmailChangeEvent for other subscribers. If this activity is
     * itself subscribed, onEipEmailChange then reloads the list a second time. UserChanged only
     * reloads, and other payloads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {

        Object data = event.value;
        if (data instanceof Token) {

            //重新加载列表
            refreshAccounts();
            EventBus.getDefault().post(new EipEmailChangeEvent());

        } else if (data instanceof InvoiceEmailAccountEvent) {

            EventBus.getDefault().post(new EipEmailChangeEvent());
            refreshAccounts();

        } else if (data instanceof UserChanged) {

            refreshAccounts();

        }

    }


    /**
     * Rebuilds the rows with one InvoiceEmailAccountItem per account from InvoiceEmailAccountDao.
     * It then reattaches the empty view and stops the spinner. synchronized keeps two callers from
     * interleaving the clear and refill of the shared accountItems list.
     */
    private synchronized void refreshAccounts() {

        accountItems.clear();
        List<InvoiceEmailAccount> accounts = InvoiceEmailAccountDao.getAll();
        for (InvoiceEmailAccount account : accounts) {
            accountItems.add(new InvoiceEmailAccountItem(account));
        }
        adapter.setNewData(accountItems);
        showEmptyView();
        refreshLayout.setRefreshing(false);
    }

    private void loadEmailProviders() {
        addDisposable(InvoiceEmailApi.getService()
                .getEmailProviders(new GetEmailProvidersRequest())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::reloadAccountsAfterLogin)
                .subscribeWith(new ApiObserver<GetEmailProvidersResponse>(this) {

                    @Override
                    public void onSuccess(GetEmailProvidersResponse t) {
                        // Providers are cached only when the reply and its Data are both non-null.
                        // Otherwise the list keeps whatever reloadAccountsAfterLogin showed.
                        if (t != null && t.Data != null) {
                            InvoiceEmailProviderCache.saveProviders(t);
                            refreshAccounts();
                        }
                    }
                }));
    }

    /**
     * Inflates a fresh empty-state view on every call and forces a full redraw, so it runs after
     * each setNewData.
     */
    private void showEmptyView() {

        View view = View.inflate(this, R.layout.view_personal_mail_empty, null);
        adapter.setEmptyView(view);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each task callback forwards to a private method through runOnUiThread, because the row views
     * may only be changed on the UI thread.
     */
    @Override
    public void onStart(final SignedKey taskInfo) {


        runOnUiThread(() -> onTaskStart(taskInfo));
    }

    private void onTaskStart(SignedKey taskInfo) {

        Logger.debug("taskcallBack", "start taskInfo = " + GsonUtils.getGson().toJson(taskInfo));

        // Rows are matched by taskInfo.payload. A task for an account without a bound holder only
        // produces log lines.
        if (adapter.holders.containsKey(taskInfo.payload)) {

            BaseViewHolder holder = adapter.holders.get(taskInfo.payload);
            if (holder != null) {
                CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                // A starting task hides the import button and shows the progress view at 0. The
                // button text is reset so it is correct when the button reappears.
                btnCprogress.setVisibility(View.VISIBLE);
                btnImport.setVisibility(View.GONE);
                btnImport.setEnabled(true);
                btnImport.setText("导入发票");
                btnCprogress.setProgress(0);

                Logger.debug("taskcallBack", "start btnImport = " + btnImport.getText());
                Logger.debug("taskcallBack", "start btnCprogress = " + btnCprogress.getProgress());
            }
        }
    }

    @Override
    public void onProgress(final SignedKey taskInfo, final ScoreStats progressInfo) {

        runOnUiThread(() -> onTaskProgress(taskInfo, progressInfo));
    }

    private void onTaskProgress(SignedKey taskInfo, final ScoreStats progressInfo) {
        Logger.debug("taskcallBack", "progress taskInfo = " + GsonUtils.getGson().toJson(taskInfo));
        if (adapter.holders.containsKey(taskInfo.payload)) {

            BaseViewHolder holder = adapter.holders.get(taskInfo.payload);
            if (holder != null) {
                CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                btnImport.setVisibility(View.GONE);
                btnImport.setText("导入发票");
                btnCprogress.setVisibility(View.VISIBLE);
                // The progress value is multiplied by 100 and truncated by the cast, so 0.456
                // shows as 45 and 1.0 shows as 100.
                btnCprogress.setProgress((int) (progressInfo.getProgress() * 100.0));
                Logger.debug("taskcallBack", "progress btnImport = " + btnImport.getText());
                Logger.debug("taskcallBack", "progress btnCprogress = " + btnCprogress.getProgress());
            }
        }
    }


    @Override
    public void onResult(final SignedKey taskInfo, final String taskResult) {
        runOnUiThread(() -> onTaskResult(taskInfo));
    }

    private void onTaskResult(SignedKey taskInfo) {
        Logger.debug("taskcallBack", "Result taskInfo = " + GsonUtils.getGson().toJson(taskInfo));
        // A sync starts on every result, even when no row matches the payload.
        SyncDataUtils.startSyncInBackground();
        if (adapter.holders.containsKey(taskInfo.payload)) {

            BaseViewHolder holder = adapter.holders.get(taskInfo.payload);
            if (holder != null) {
                CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                btnImport.setVisibility(View.VISIBLE);
                btnCprogress.setVisibility(View.GONE);
                // The button shows the completed text and is disabled. After 3000 ms,
                // resetImportButton restores the import text and re-enables it, while the progress
                // view stays hidden.
                btnImport.setText("导入完成");
                btnImport.setEnabled(false);
                Logger.debug("taskcallBack", "Result btnImport = " + btnImport.getText());
                Logger.debug("taskcallBack", "Result btnCprogress = " + btnCprogress.getProgress());

                btnImport.postDelayed(() -> resetImportButton(btnImport, btnCprogress), 3000);
            }
        }
    }

    /**
     * Resets the text, enabled state and progress, but leaves the visibility of both views
     * unchanged.
     */
    private static void resetImportButton(Button btnImport, CircleProgressButton btnCprogress) {
        btnImport.setText("导入发票");
        btnImport.setEnabled(true);
        btnCprogress.setProgress(0);
    }

    @Override
    public void onPause(SignedKey taskInfo) {
    }

    @Override
    public void onCancel(SignedKey taskInfo) {
        runOnUiThread(() -> onTaskCancelled(taskInfo));
    }

    /**
     * A cancel returns the row to an enabled import button with progress 0.
     */
    private void onTaskCancelled(SignedKey taskInfo) {
        Logger.debug("taskcallBack", "cancel taskInfo = " + GsonUtils.getGson().toJson(taskInfo));
        if (adapter.holders.containsKey(taskInfo.payload)) {

            BaseViewHolder holder = adapter.holders.get(taskInfo.payload);
            if (holder != null) {
                CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                btnImport.setVisibility(View.VISIBLE);
                btnCprogress.setVisibility(View.GONE);
                btnImport.setText("导入发票");
                btnImport.setEnabled(true);
                btnCprogress.setProgress(0);
                Logger.debug("taskcallBack", "cancel btnImport = " + btnImport.getText());
                Logger.debug("taskcallBack", "cancel btnCprogress = " + btnCprogress.getProgress());
            }
        }
    }

    @Override
    public void onFinish(SignedKey taskInfo) {
        runOnUiThread(() -> onTaskEnd(taskInfo));
    }

    /**
     * On finish the button is shown and enabled, but its text is kept from the earlier result or
     * cancel. A background sync starts only when the row is found.
     */
    private void onTaskEnd(SignedKey taskInfo) {
        Logger.debug("taskcallBack", "end taskInfo = " + GsonUtils.getGson().toJson(taskInfo));
        if (adapter.holders.containsKey(taskInfo.payload)) {

            BaseViewHolder holder = adapter.holders.get(taskInfo.payload);
            if (holder != null) {
                CircleProgressButton btnCprogress = holder.getView(R.id.cp_import_invoice);
                Button btnImport = holder.getView(R.id.btn_import_mail_invoice);
                btnImport.setVisibility(View.VISIBLE);
                btnCprogress.setVisibility(View.GONE);
                btnImport.setEnabled(true);
                Logger.debug("taskcallBack", "end btnImport = " + btnImport.getText());
                Logger.debug("taskcallBack", "end btnCprogress = " + btnCprogress.getProgress());
                SyncDataUtils.startSyncInBackground();
            }
        }
    }

    /**
     * Errors are only logged, first the message and then the exception message, and the row is
     * left as the other callbacks set it. A null result logs nothing. No view is touched, so there
     * is no hop to the UI thread.
     */
    @Override
    public void onError(SignedKey taskInfo, final StepResult result) {
        if (result != null) {
            Logger.debug("taskcallBack", result.message);

            if (result.exception != null) {
                Logger.debug("taskcallBack", result.exception.getMessage());
            }
        }
    }

}
