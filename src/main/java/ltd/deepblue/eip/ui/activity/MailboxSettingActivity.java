/*
 * Settings screen for one invoice mailbox account, looked up by the id that ARouter injects. From
 * it the user can toggle auto import, delete the account after a confirmation, or start a manual
 * import. Import either opens the web login route, when no password is stored, or starts an
 * EmailCrawlTask behind a loading dialog. EventBus ItemState events later dismiss that dialog and
 * can offer a relogin. The activity registers as a TaskManager listener in initView and
 * unregisters in onDestroy; a finished task whose payload equals this mailbox's address closes the
 * screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.launcher.ARouter;

import callback2.TaskEventListener;

import api.InvoiceEmailApi;

import app.invoice.ItemState;

import logging.Logger;

import model.ScoreStats;
import model.SignedKey;

import ltd.crawl.TaskManager;
import ltd.crawl.step.StepResult;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityMailboxSettingBinding;
import ltd.deepblue.eip.helper.EmailCrawlTask;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.dao.ConfigDao;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.request.invoiceemail.DeleteEmailAccountRequest;
import ltd.deepblue.eip.http.request.invoiceemail.UpdateEmailAccountRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoiceemail.DeleteEmailAccountResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/Invoice/MailboxSettingActivity")
public class MailboxSettingActivity extends DataBindingActivity<ActivityMailboxSettingBinding> implements TaskEventListener {

    public static final String INVOICE_EMAIL_ACCOUNT_ID_KEY = "invoiceEmailAccountId";
    /**
     * Filled by ARouter.inject in injectRouteParams; it is null if the caller passed no
     * "invoiceEmailAccountId" extra.
     */
    @Autowired
    public String accountId;
    /**
     * Loaded once in initView; every click, task and event handler below reads it directly, so it
     * must be set before any of them run.
     */
    public InvoiceEmailAccount account;
    /**
     * Non-null only while a crawl started from onImportClick is waiting; cleared by
     * onAutoLoginMailResult or onDestroy.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mailbox_setting;
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs the injector that sets accountId, which initView needs for its lookup, so this has
        // to happen before initView.
        ARouter.getInstance().inject(this);
    }

    // Auto-login results arrive through EventBus
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void initView() {
        account = InvoiceEmailAccountDao.findById(accountId);
        binding.autoImportSwitch.setChecked(account.IsAutoImport);
        // The listener is attached after setChecked, so restoring the stored state does not send
        // an update request.
        binding.autoImportSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onAutoImportChanged(buttonView, isChecked);
        });
        binding.deleteButton.setOnClickListener(this::onDeleteClick);
        binding.importButton.setOnClickListener(this::onImportClick);
        // Task callbacks close this screen when this mailbox's import finishes.
        TaskManager.getInstance().addListener(this);
    }

    /**
     * Called on the UI thread from onFinish. Tasks whose payload is another mailbox address are
     * ignored, so only this account's import closes the screen.
     */
    private void onTaskEnded(SignedKey taskInfo) {
        Logger.d("taskcallBack", "end taskInfo = " + GsonUtils.getGson().toJson(taskInfo));

        if (account.Account.equals(taskInfo.payload)) {
            finish();
        }
    }

    /**
     * Sends the new auto-import flag for this account id; only a successful response shows the
     * toast.
     */
    private void onAutoImportChanged(CompoundButton buttonView, boolean isChecked) {
        UpdateEmailAccountRequest request = new UpdateEmailAccountRequest();
        request.setId(account.Id);
        request.setIsAutoImport(isChecked);
        addDisposable(InvoiceEmailApi.getService().updateEmailAccount(request).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiObserver<ApiResponseBase>(MailboxSettingActivity.this) {
            @Override
            public void onSuccess(ApiResponseBase apiResponseBase) {
                toastHelper.show("\u4fee\u6539\u6210\u529f");
            }
        }));
    }

    /**
     * Runs from the delete confirmation. Only after the server confirms does it clear local state:
     * stored params for the id, the session name entry, and the crawl cache keyed by provider name
     * plus address. It then closes the screen.
     */
    private void onDeleteAccount(View v) {
        DeleteEmailAccountRequest request = new DeleteEmailAccountRequest();
        request.setId(account.Id);
        addDisposable(InvoiceEmailApi.getService().deleteEmailAccount(request).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiObserver<DeleteEmailAccountResponse>(MailboxSettingActivity.this) {
            @Override
            public void onSuccess(DeleteEmailAccountResponse resp) {
                AccountParamDao.deleteByAccountId(account.Id);
                UserSession.getInstance().removeName(account.Account);
                TaskManager.getInstance().deleteCache(new SignedKey(account.InvoiceEmailProvider.Name, account.Account));
                MailboxSettingActivity.this.finish();
            }
        }));
    }


    private void onImportClick(View v) {

        // A crawl already running under the same provider-name and address key blocks a second
        // start and shows a toast instead.
        if (TaskManager.getInstance().isCrawling(new SignedKey(account.InvoiceEmailProvider.Name, account.Account))) {
            toastHelper.show("\u6b63\u5728\u5bfc\u5165\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5bfc\u5165");
            return;
        }
        // Clears any cached task state for this key before either path starts a fresh login or
        // crawl.
        TaskManager.getInstance().deleteCache(new SignedKey(account.InvoiceEmailProvider.Name, account.Account));
        // With no stored params or an empty password, the account object goes to the web login
        // route; SINGLE_TOP reuses that screen if it is already on top.
        if (account.AccountParam == null || TextUtils.isEmpty(account.AccountParam.getPassword())) {
            ARouter.getInstance().build("/App/WebThrid").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).withObject("emailAccount", account).navigation(v.getContext());
        } else {
            ConfigDao.getCrawlDate();
            UserSession.getInstance().putName(account.Account, "60");
            // The dialog stays up until an ItemState with a nonzero index arrives or the activity
            // is destroyed.
            loadingDialog = new LoadingDialog2(this, R.style.dialog_for_loading);
            loadingDialog.show();
            new EmailCrawlTask(account, Boolean.FALSE, true).start();
        }
    }

    private void onDeleteClick(View v) {
        // Shows the account address as the message; confirming calls onDeleteAccount.
        new ConfirmDialog(this).setTitle("\u786e\u8ba4\u5220\u9664\u8be5\u90ae\u7bb1?").setMessage(account.getAccount()).setPositiveButton(R.string.eip_dialog_right_3, R.color.print_down_normal).setOnConfirmClickListener(this::onDeleteAccount).build().show();
    }

    private void onReloginClick(View v) {
        // CrawlType is reset to 0 before the account is handed to the web login route. This screen
        // finishes only in onArrival, after navigation succeeds.
        account.CrawlType = 0;
        ARouter.getInstance().build("/App/WebThrid").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).withObject("emailAccount", account).navigation(v.getContext(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                MailboxSettingActivity.this.finish();
            }
        });
    }

    /**
     * Only onFinish acts; the other TaskEventListener callbacks do nothing here.
     */
    @Override
    public void onError(SignedKey taskInfo, StepResult stepResult) {

    }

    @Override
    public void onProgress(SignedKey taskInfo, ScoreStats captureStats) {

    }

    @Override
    public void onResult(SignedKey taskInfo, String platform) {

    }

    @Override
    public void onPause(SignedKey taskInfo) {
    }

    @Override
    public void onCancel(SignedKey taskInfo) {

    }

    @Override
    public void onStart(SignedKey taskInfo) {
    }

    @Override
    public void onFinish(SignedKey taskInfo) {
        // Routes the address check and finish() onto the UI thread, whatever thread TaskManager
        // calls back on.
        runOnUiThread(() -> {
            onTaskEnded(taskInfo);
        });

    }

    /**
     * EventBus delivers this on the main thread. Any index other than 0 dismisses the loading
     * dialog. A disabled state with index -1 whose title equals this address also reloads the
     * params and offers relogin; for example, index -1, disabled, with a matching title does both,
     * while index 0 leaves everything as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginMailResult(ItemState state) {
        if(state != null){
            if (state.getIndex() != 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            if (!state.isEnabled() && state.getIndex() == -1 && account.Account.equals(state.getTitle())) {
                // Reloads the stored params so the relogin navigation carries the latest values.
                account.AccountParam = AccountParamDao.getByAccountId(account.Id);
                new ConfirmDialog(this).setTitle(String.format("%s\u767b\u5f55\u5931\u8d25", account.InvoiceEmailProvider.Name)).setPositiveButton(R.string.eip_dialog_right_3, R.color.print_down_normal).setOnConfirmClickListener(this::onReloginClick).build().show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away and removes the listener, so
        // TaskManager stops calling back into a finished activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        TaskManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
