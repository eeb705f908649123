/*
 * Shows the grouped invoice results passed in through ARouter extras, with the count in the title
 * and a tip that mentions the user's receiving email. initData injects the extras, builds the tip,
 * and binds a CrawlResultAdapter to mCrawlResultList. It also collects the non-header entries into
 * invoiceItems and stores them in UserSession under TAG. Tapping an entry opens
 * InvoiceDetailsActivity with TAG and that entry's index in the flat list. Both back paths remove
 * the TAG entry before finishing.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityCrawlResultBinding;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.UserItem;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.CrawlResultAdapter;
import ltd.deepblue.eip.util.HighlightUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import app.invoice.model.InvoiceSection;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/CrawlResultActivity")
public class CrawlResultActivity extends DataBindingActivity<ActivityCrawlResultBinding> {

    public static final String TAG = "CrawlResultActivity";
    public static final String EXTRA_CRAWL_RESULT_LIST = "mCrawlResultList";
    public static final String EXTRA_COUNT = "mCount";

    /**
     * Filled only by the ARouter injection in initData, so it must not be read before that call.
     */
    @Autowired public List<InvoiceSection> mCrawlResultList;
    @Autowired public int mCount;

    /**
     * Holds only invoice entries with no headers, so its indexes differ from adapter positions
     * whenever headers are present.
     */
    private final List<InvoiceItemModel> invoiceItems = new ArrayList<>();

    private void onBackClick(View v) {
        UserSession.getInstance().removeInvoiceItems(TAG);
        finish();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @SuppressWarnings("unused")
    @Override
    public void initData() {

        // Must come first, because everything below reads mCrawlResultList and mCount.
        ARouter.getInstance().inject(this);

        UserItem user = UserSession.getInstance().getUserInfo();
        // With no email on file the tip highlights the fixed phrase; otherwise the email is
        // inserted into the text and the email itself is highlighted.
        if (TextUtils.isEmpty(user.getEmail())) {
            SpannableString spannableString = HighlightUtils.highlightText(this, "如发现漏收发票，建议去第三方APP将发票发送至专属收票邮箱,发票会自动收到票税宝", "专属收票邮箱");
            binding.tipsText.setText(spannableString);
        } else {
            SpannableString spannableString = HighlightUtils.highlightText(this, String.format("如发现漏收发票，建议去第三方APP将发票发送至专属收票邮箱%s,发票会自动收到票税宝", user.getEmail()), user.getEmail());
            binding.tipsText.setText(spannableString);
        }

        topBar.setTitle(String.format("收票结果(%s)", mCount));

        BaseQuickAdapter<InvoiceSection, BaseViewHolder> adapter =
                new CrawlResultAdapter(R.layout.item_recyclerview_invoice2,
                        R.layout.item_recyclerview_sms_invoice_group, mCrawlResultList);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter positions include headers. For example, with a header at 0 and invoices
                // at 1 and 2, tapping position 2 gives index 1 in invoiceItems through indexOf,
                // which returns the first equal match.
                if (!mCrawlResultList.get(position).isHeader) {
                    InvoiceSection item = mCrawlResultList.get(position);
                    int index = invoiceItems.indexOf(item.t);

                    InvoiceDetailsActivity.openDetails(CrawlResultActivity.this, TAG, index);
                }
            }
        });

        // An empty result shows the empty view, and nothing is stored in UserSession.
        if (mCrawlResultList.size() <= 0) {
            adapter.setEmptyView(View.inflate(this, R.layout.view_no_invoice_data_crawl_result, null));
        } else {
            for (InvoiceSection section : mCrawlResultList) {
                if (!section.isHeader) {
                    invoiceItems.add(section.t);
                }
            }
            // Stored under TAG so that the details screen, which is opened with the same TAG, can
            // look up the list by index.
            UserSession.getInstance().putInvoiceItems(TAG, invoiceItems);
        }
    }

    @Override
    public void onBackPressed() {
        // System back does the same cleanup as the top-bar button, so the stored list does not
        // outlive this screen.
        UserSession.getInstance().removeInvoiceItems(TAG);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crawl_result;
    }
}
