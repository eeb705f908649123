/*
 * Fills one list row for each invoice email account, showing the provider's logo and name, the
 * account, the total invoice amount and count, and the last import time, and wires up three click
 * actions. Only item type 4 is registered, and only InvoiceEmailAccountItem rows are filled in.
 * The import button either sends the user to a web login page or adds a crawl task to the login
 * task manager. The progress button cancels the running task and switches back to the import
 * button. A tap on the row opens the grabbing screen while a crawl for the provider name and
 * account pair is running, and the account's invoice list otherwise.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import ltd.crawl.TaskManager;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.helper.EmailCrawlTask;
import ltd.deepblue.eip.helper.CrawlLoginTaskManager;
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.ui.adapter.entity.personalmail.InvoiceEmailAccountItem;
import ltd.deepblue.eip.ui.adapter.entity.personalmail.MailListItem;
import ltd.deepblue.eip.utils.AmountFormatter;
import ltd.deepblue.eip.helper.DateFormatUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.view.circularProgressButton.CircleProgressButton;

import model.SignedKey;

public class InvoiceEmailAccountAdapter extends BaseMultiItemQuickAdapter<MailListItem, BaseViewHolder> {
    public InvoiceEmailAccountAdapter(List<MailListItem> laws) {
        super(laws);
        addItemType(4, R.layout.item_invoice_mail_account);
    }

    private final String eventPrefix = "邮箱发票-";

    /**
     * Filled on every bind with the holder just bound for that account string. Each bind replaces
     * the earlier entry for the account, and nothing here ever removes an entry.
     */
    public HashMap<String, BaseViewHolder> holders = new HashMap<>();

    @Override
    protected void convert(BaseViewHolder helper, MailListItem item) {
        switch (item.getItemType()) {
            case 4:
                if (item instanceof InvoiceEmailAccountItem) {
                    final InvoiceEmailAccount account = ((InvoiceEmailAccountItem) item).account;
                    holders.put(account.Account, helper);
                    ImageView ivMailboxLogo = helper.getView(R.id.iv_mailbox_logo);
                    TextView tvMailboxName = helper.getView(R.id.tv_mailbox_name);
                    // Looks up a missing provider from the cache by account type and stores it on
                    // the account, so later binds and the click handlers below see the same
                    // provider object.
                    if (account.InvoiceEmailProvider == null) {
                        account.InvoiceEmailProvider = InvoiceEmailProviderCache.findProviderByAccountType(account.AccountType);
                    }
                    InvoiceEmailProvider provider = account.InvoiceEmailProvider;
                    // With no provider, the logo and name are cleared.
                    if (provider != null) {
                        ImageLoader.loadImage(ivMailboxLogo, provider.getSmallLogo());
                        tvMailboxName.setText(account.InvoiceEmailProvider.getName());
                    } else {
                        ivMailboxLogo.setImageDrawable(null);
                        tvMailboxName.setText("");
                    }
                    TextView tvMailboxAccount = helper.getView(R.id.tv_mailbox_account);
                    tvMailboxAccount.setText(account.getFAccount());
                    final Button btnImportMailInvoice = helper.getView(R.id.btn_import_mail_invoice);
                    final CircleProgressButton cpImportInvoice = helper.getView(R.id.cp_import_invoice);
                    // Progress is counted out of 100.
                    cpImportInvoice.setTotalProgress(100);
                    cpImportInvoice.setOnClickListener(v -> {
                        resetImportButton(account, cpImportInvoice, btnImportMailInvoice, v);
                    });
                    // A missing AccountParam or an empty password switches the button to the
                    // relogin label. Otherwise the button's text and enabled state are not set
                    // here, so a recycled view keeps its earlier values.
                    if (account.AccountParam == null || TextUtils.isEmpty(account.AccountParam.getPassword())) {
                        btnImportMailInvoice.setText(R.string.eip_str_relogin);
                        btnImportMailInvoice.setEnabled(true);
                    }
                    btnImportMailInvoice.setOnClickListener(v -> {
                        startImport(btnImportMailInvoice, account, v);
                    });
                    TextView tvMailboxInvoiceMoney = helper.getView(R.id.tv_mailbox_invoice_money);
                    tvMailboxInvoiceMoney.setText("￥" + AmountFormatter.format(account.getTotalAmount()));
                    TextView tvMailboxInvoiceCount = helper.getView(R.id.tv_mailbox_invoice_count);
                    // The count is followed by a unit character, so 3 invoices show as "3张".
                    tvMailboxInvoiceCount.setText(account.getTotalCount() + "张");
                    TextView tvMailboxLastImportTime = helper.getView(R.id.tv_mailbox_last_import_time);
                    tvMailboxLastImportTime.setText(DateFormatUtils.formatTime(account.getLastUpdateTime()));
                    // The click handlers capture this bind's account, so each tap acts on the
                    // account shown in the row at that time.
                    helper.itemView.setOnClickListener(v -> {
                        openAccountInvoices(account, v);
                    });
                }
                break;
        }
    }

    private void startImport(Button btnImportMailInvoice, InvoiceEmailAccount account, View v) {
        // The event label is the prefix plus the button's current text, so the event records which
        // label was tapped, for example the relogin label.
        MobclickAgent.onEvent(v.getContext(), "click", eventPrefix + btnImportMailInvoice.getText().toString());
        if (account.AccountParam == null || TextUtils.isEmpty(account.AccountParam.getPassword())) {
            // No stored password: let the user log in through the web page
            account.CrawlType = 0;
            // The single-top flag reuses an instance of the login page that is already on top. The
            // whole account object is passed as the "emailAccount" extra.
            ARouter.getInstance().build("/App/WebThrid")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withObject("emailAccount", account)
                    .navigation(v.getContext());
        } else {
            // The label changes right away. The task itself only runs once the login task manager
            // processes it.
            btnImportMailInvoice.setText("登录中");
            UserSession.getInstance().putName(account.Account, "60");
            // CrawlType is set to 0 in both branches before the account is handed on.
            account.CrawlType = 0;
            EmailCrawlTask task = new EmailCrawlTask(account, false, true);
            CrawlLoginTaskManager.getInstance().addTask(task);
        }
    }

    private static void resetImportButton(InvoiceEmailAccount account, CircleProgressButton cpImportInvoice, Button btnImportMailInvoice, View v) {
        // Cancels by provider name and account. openAccountInvoices builds its SignedKey from the
        // same pair to check whether a crawl is running.
        TaskManager.getInstance().cancelTask(account.InvoiceEmailProvider.Name, account.Account);
        cpImportInvoice.setVisibility(View.GONE);
        btnImportMailInvoice.setVisibility(View.VISIBLE);
        // Progress returns to zero after the view is hidden, so the next time it is shown it
        // starts empty.
        cpImportInvoice.setProgress(0);
    }

    private void openAccountInvoices(InvoiceEmailAccount account, View v) {
        MobclickAgent.onEvent(v.getContext(), "click", eventPrefix + "点击个人邮箱");

        // Checks the provider for null before building the key. An account with no provider always
        // opens the mail invoice list.
        if (account.InvoiceEmailProvider != null
                && TaskManager.getInstance().isCrawling(new SignedKey(account.InvoiceEmailProvider.Name, account.Account))) {
            ARouter.getInstance().build("/App/Invoice/InvoiceGrabing")
                    .withObject("emailAccount", account)
                    .navigation();
        } else {
            // This route takes the account under "invoiceEmailAccount", not under the
            // "emailAccount" key that the grabbing route uses.
            ARouter.getInstance().build("/App/Invoice/InvoiceMail")
                    .withObject("invoiceEmailAccount", account)
                    .navigation();
        }
    }
}
