/*
 * Lists the invoices a mailbox import found. injectRouteParams hands the activity to ARouter,
 * which fills mInvoiceMailAccount through the generated injector. initData wraps each crawl result
 * from UserSession in an InvoiceSection and also keeps it in invoiceItems, sets a title with the
 * count and a tip naming the account, and stores the list under pageName for the details screen.
 * Pressing back asks UserSession to remove that stored list, then closes the screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.invoice.model.InvoiceSection;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityCrawlResultBinding;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.CrawlResultAdapter;
import ltd.deepblue.eip.util.HighlightUtils;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * The invoices one mailbox import found (UserSession's crawl results), laid out as
 * CrawlResultActivity lays out a platform's. A tap opens the invoice's details.
 */
@Route(path = "/App/Invoice/CrawlInvoiceMailResultActivity")
public class CrawlInvoiceMailResultActivity extends DataBindingActivity<ActivityCrawlResultBinding> {

    /**
     * Filled from the extra of the same name by the generated injector; initData reads its
     * Account.
     */
    @Autowired
    public InvoiceEmailAccount mInvoiceMailAccount;

    /**
     * Holds the same items as the sections, in the same order, so a tapped position indexes both.
     */
    private final List<InvoiceItemModel> invoiceItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_crawl_result;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs the generated injector, which parses the route extra into mInvoiceMailAccount.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // The back button goes through onBackPressed, so the stored list is handled there as well.
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void initData() {
        List<InvoiceSection> sections = new ArrayList<>();
        for (CrawlResultInvoiceItem item : UserSession.getInstance().getCrawlResults()) {
            sections.add(new InvoiceSection(item));
            invoiceItems.add(item);
        }
        // Example: three crawl results give the title 收票结果(3).
        topBar.setTitle(String.format("收票结果(%s)", invoiceItems.size()));
        String tips = String.format("以下发票导入自邮箱%s", mInvoiceMailAccount.Account);
        // The account text inside the tip is highlighted.
        binding.tipsText.setText(HighlightUtils.highlightText(this, tips, mInvoiceMailAccount.Account));

        BaseQuickAdapter<InvoiceSection, BaseViewHolder> adapter = new CrawlResultAdapter(R.layout.item_recyclerview_invoice2,
                R.layout.item_recyclerview_sms_invoice_group, sections);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
        // No headers here, so adapter positions are indexes into invoiceItems.
        adapter.setOnItemClickListener((a, view, position) -> InvoiceDetailsActivity.openDetails(this, pageName, position));
        // With no results, an empty view is shown and nothing is stored under pageName.
        if (sections.isEmpty()) {
            adapter.setEmptyView(View.inflate(this, R.layout.view_no_invoice_data_crawl_result, null));
        } else {
            // Stored under pageName, the same key InvoiceDetailsActivity.openDetails receives
            // along with the tapped position.
            UserSession.getInstance().putInvoiceItems(pageName, invoiceItems);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks UserSession to remove the list stored under pageName, then finishes without calling
        // super.onBackPressed.
        UserSession.getInstance().removeInvoiceItems(pageName);
        finish();
    }
}
