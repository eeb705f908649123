/*
 * Shows the progress of importing invoices from one email account and reacts to crawl task events.
 * The account comes from the route and its provider name titles the screen. The activity registers
 * with the TaskManager singleton in initView and unregisters in onDestroy. Start, progress and
 * result callbacks are moved onto the UI thread, and progress, result and finish act only when the
 * task key matches this account and provider. A result is parsed into invoice items, stored in
 * UserSession and handed to the mail result screen, while a finish alone syncs data and closes.
 * onPostResume builds a tip that copies the user's invoice mailbox address or opens mailbox
 * binding.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import callback2.TaskEventListener;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import model.ScoreStats;
import model.SignedKey;

import ltd.crawl.TaskManager;
import ltd.crawl.step.StepResult;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceGrabingBinding;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.circularProgress.CircularProgressBar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/App/Invoice/InvoiceGrabing")
public class InvoiceGrabingActivity extends DataBindingActivity<ActivityInvoiceGrabingBinding> implements TaskEventListener {

    /**
     * Matches the extra name the ARouter injector reads for emailAccount.
     */
    public static final String EXTRA_EMAIL_ACCOUNT = "emailAccount";


    private CircularProgressBar progressBar;
    private TextView statusText;

    @Autowired
    InvoiceEmailAccount emailAccount;
    /**
     * Looked up from the account type in initView. If the lookup returns null, the title is left
     * unchanged.
     */
    InvoiceEmailProvider invoiceEmailProvider;

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_grabing;
    }

    @Override
    public void initView() {
        progressBar = binding.progressBar;
        statusText = binding.statusText;
        invoiceEmailProvider = InvoiceEmailProviderCache.findProviderByAccountType(emailAccount.AccountType);
        if (invoiceEmailProvider != null) {
            topBar.setTitle(String.format("导入%s电子发票", invoiceEmailProvider.getName()));
        }

        // The listener sits on a shared singleton, so callbacks can concern other tasks; the
        // handlers below filter by task key.
        TaskManager.getInstance().addListener(InvoiceGrabingActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Removed before teardown so the singleton keeps no reference to a destroyed activity.
        TaskManager.getInstance().removeListener(InvoiceGrabingActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        String invoiceEmail = userInfo.getInvoiceEmail();
        String tipText;
        if (userInfo.isOpenedEipMail()) {
            tipText = String.format("1.邮件附件超过500K，将无法导入\n2.如发现未导入的发票，将邮件转发到你的爱发票邮箱\n%s    复制", invoiceEmail);
        } else {
            tipText = "1.邮件附件超过500K，将无法导入\n2.如发现未导入的发票，将邮件转发到你的爱发票邮箱\n点击开通";
        }
        SpannableString styledText = new SpannableString(tipText);
        // Colours everything after "箱", the last character of the second tip line. This highlights
        // the address and its copy label, or the open label when no mailbox exists.
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.print_down_normal)), tipText.indexOf("箱")+1, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (userInfo.isOpenedEipMail()) {
            // Underlines the last two characters, the copy label after the address.
            styledText.setSpan(new UnderlineSpan(), tipText.length() - 2, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.tipsText.setText(styledText);
        // Each resume replaces the text and this listener, which captures the session's userInfo
        // and address as they were at that resume.
        binding.tipsText.setOnClickListener((v) -> {
            if (userInfo.isOpenedEipMail()) {
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, invoiceEmail);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    toastHelper.show(ResourceUtils.getString(R.string.eip_tips_copy_mail));
                }
            } else {
                // Opening the binding screen also finishes this activity, so the user does not
                // come back to the crawl screen.
                BindPhoneMailBoxActivity.Companion.start(getContext());
                InvoiceGrabingActivity.this.finish();
            }
        });
    }

    /**
     * Reached from onFinish for a matching task. It syncs data and closes without showing any
     * crawl results.
     */
    private void onCrawlFinished() {
        statusText.setText("抓取完成！");
        SyncDataUtils.startSyncInBackground();

        finish();
    }


    private void onCrawlProgress(SignedKey taskKey, ScoreStats scoreStats) {

        // Ignores events whose payload is not this account's address or whose userName is not its
        // provider's name.
        if (taskKey.payload.equals(emailAccount.Account)
                && taskKey.userName.equals(emailAccount.InvoiceEmailProvider.Name)) {
            statusText.setText(scoreStats.getName());
            // Treats progress as a fraction scaled to a percent, and the cast truncates, so 0.456
            // gives 45.
            progressBar.setValue((int) (scoreStats.getProgress() * 100d));
        }

    }

    private void showCrawling() {
        statusText.setText(getString(R.string.eip_str_invoice_grabing1));
    }

    private void onCrawlSuccess(SignedKey taskKey, String taskResultStr) {
        if (taskKey.payload.equals(emailAccount.Account)
                && taskKey.userName.equals(emailAccount.InvoiceEmailProvider.Name)) {

            SyncDataUtils.startSyncInBackground();

            statusText.setText("抓取完成！");

            Logger.log("taskcallBack", "Result  = " + taskResultStr);

            // Starts empty, so a result string that fails to parse still stores an empty list
            // rather than leaving earlier results in the session.
            List<CrawlResultInvoiceItem> results = new ArrayList<>();
            try {
                results = GsonUtils.jsonArrayToList(taskResultStr, CrawlResultInvoiceItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserSession.getInstance().setCrawlResults(results);
            // emailAccount travels as an object extra through ARouter's serialization. This screen
            // finishes only once navigation arrives, so it stays open if routing fails.
            ARouter.getInstance()
                    .build("/App/Invoice/CrawlInvoiceMailResultActivity")
                    .withObject("mInvoiceMailAccount", emailAccount)
                    .navigation(getContext(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            InvoiceGrabingActivity.this.finish();
                        }
                    });
        }
    }


    @Override
    public void onStart(SignedKey taskKey) {
        // Not filtered by task key, so the start of any task sets the crawling text.
        runOnUiThread(this::showCrawling);
    }

    @Override
    public void onResult(SignedKey taskKey, String taskResultStr) {
        runOnUiThread(() -> InvoiceGrabingActivity.this.onCrawlSuccess(taskKey, taskResultStr));
    }

    @Override
    public void onFinish(SignedKey taskKey) {
        // Filtered on the calling thread, while onResult and onProgress filter after switching to
        // the UI thread.
        if (taskKey.payload.equals(emailAccount.Account)
                && taskKey.userName.equals(emailAccount.InvoiceEmailProvider.Name)) {
            runOnUiThread(InvoiceGrabingActivity.this::onCrawlFinished);
        }
    }

    @Override
    public void onCancel(SignedKey taskKey) {

    }

    @Override
    public void onPause(SignedKey taskKey) {
    }

    @Override
    public void onError(SignedKey taskKey, StepResult stepResult) {
        // Only errors that carry an exception are logged and toasted. This is not filtered by task
        // key, and the screen stays open.
        if (stepResult != null && stepResult.exception != null) {
            Logger.log("taskcallBack", stepResult.exception.getMessage());
            toastHelper.show("抓取错误！");
        }
    }

    @Override
    public void onProgress(SignedKey taskKey, ScoreStats scoreStats) {
        runOnUiThread(() -> InvoiceGrabingActivity.this.onCrawlProgress(taskKey, scoreStats));
    }
}
