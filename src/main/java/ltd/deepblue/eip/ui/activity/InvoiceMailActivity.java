/*
 * The account arrives as a route parameter. initTopBar titles the page with the account address
 * and adds a 设置 button, and initView binds a non-selectable InvoiceAdapter to the items list and
 * fills it. loadInvoices rebuilds items from the local InvoiceDao query for that address.
 * Main-thread events drive everything else: a Token reloads the list, and an
 * InvoiceEmailAccountEvent closes the page once the account is no longer found locally.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.constant.BundleKeys;
import app.constant.Token;
import events.InvoiceEmailAccountEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceMailBinding;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;

/**
 * One personal mailbox's page: the invoices imported from it (local invoices whose EmailToAddr is
 * its address) and the way into its settings. The list is reloaded after each invoice sync; the
 * page closes once a sync shows the mailbox deleted.
 */
@Route(path = "/App/Invoice/InvoiceMail")
public class InvoiceMailActivity extends DataBindingActivity<ActivityInvoiceMailBinding> {

    /**
     * initTopBar and initView both read its Account, so it must be set before they run. It is
     * filled only when the router's serialization service exists.
     */
    @Autowired
    public InvoiceEmailAccount invoiceEmailAccount;

    /**
     * The one list the adapter was built with; loadInvoices refills it in place and never replaces
     * it.
     */
    private final List<InvoiceEntity> items = new ArrayList<>();
    private InvoiceAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_mail;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle(invoiceEmailAccount.Account);
        topBar.addRightTextButton("设置", QMUIViewHelper.generateViewId()).setOnClickListener(this::onSettingClick);
    }

    @Override
    public void initView() {
        // The rows open details from the list queryInvoicesByEmail keeps under the address.
        adapter = new InvoiceAdapter(items, invoiceEmailAccount.Account);
        adapter.setSelectable(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(View.inflate(this, R.layout.view_no_invoice_data, null));
        loadInvoices();
    }

    private void loadInvoices() {
        // Cleared first, so a reload replaces the rows rather than appending to them.
        items.clear();
        List<InvoiceItemModel> invoices = InvoiceDao.queryInvoicesByEmail(invoiceEmailAccount.Account);
        for (int i = 0; i < invoices.size(); i++) {
            // Each entry keeps its position in the query result; for example, the third invoice
            // gets index 2.
            items.add(new InvoiceItemEntry(invoices.get(i), i));
        }
        adapter.setNewData(items);
    }

    private void onSettingClick(View v) {
        ARouter.getInstance().build("/App/Invoice/MailboxSettingActivity")
                .withString(MailboxSettingActivity.INVOICE_EMAIL_ACCOUNT_ID_KEY, invoiceEmailAccount.Id)
                .navigation(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys event) {
        // The event type is raw, so the payload is tested by class. A Token, such as the one
        // posted after an invoice is created, reloads the list.
        if (event.value instanceof Token) {
            loadInvoices();
        } else if (event.value instanceof InvoiceEmailAccountEvent
                && InvoiceEmailAccountDao.findById(invoiceEmailAccount.Id) == null) {
            finish();
        }
    }
}
