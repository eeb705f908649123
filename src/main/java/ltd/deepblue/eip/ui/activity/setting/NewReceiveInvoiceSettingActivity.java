/*
 * Builds the list of receiving channels from two server lists joined with locally stored accounts.
 * onResume fetches the email providers, and its success starts the spider provider fetch. Only
 * when both succeed is sections rebuilt: a mailbox header, each email provider with its account, a
 * third-party header, each spider provider with its account. The adapter is then notified.
 * initView runs from onCreate before any onResume and creates the adapter over sections, so the
 * adapter exists when the replies come.
 */
package ltd.deepblue.eip.ui.activity.setting;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import api.InvoiceEmailApi;
import api.SpiderApi;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.CrawlAccountParamModel;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.request.invoiceemail.GetEmailProvidersRequest;
import ltd.deepblue.eip.http.request.spider.GetSpiderProvidersRequest;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse;
import ltd.deepblue.eip.http.response.spider.GetSpiderProvidersResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.RecyclerView.NewReceiveInvoiceSettingAdapter;
import ltd.deepblue.eip.ui.adapter.model.setting.ReceiveInvoiceSection;
import ltd.deepblue.eip.ui.adapter.model.setting.ReceiveInvoiceSetting;
import ltd.deepblue.eip.utils.RxSchedulers;

/**
 * The receiving channels, mailboxes and third-party platforms, each with its bound account; a tap
 * binds an unbound channel or opens the unbind screen. Reloaded each time it shows, so a channel
 * bound or unbound meanwhile appears as it now is.
 */
@Route(path = "/App/Setting/NewReceiveInvoiceSetting")
public class NewReceiveInvoiceSettingActivity extends DataBindingActivity {

    /**
     * The list given to the adapter; it is cleared and refilled in place, never replaced.
     */
    private final List<ReceiveInvoiceSection> sections = new ArrayList<>();
    private NewReceiveInvoiceSettingAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_receive_invoice;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewReceiveInvoiceSettingAdapter(R.layout.view_receive_item, R.layout.view_receive_group, sections);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onSuccess is handled here, so if either request fails the sections from the last
        // load stay on screen.
        addDisposable(InvoiceEmailApi.getService().getEmailProviders(new GetEmailProvidersRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<GetEmailProvidersResponse>(this) {
                    @Override
                    public void onSuccess(GetEmailProvidersResponse emails) {
                        loadSpiderProviders(emails.Data);
                    }
                }));
    }

    private void loadSpiderProviders(final List<InvoiceEmailProvider> emailProviders) {
        addDisposable(SpiderApi.getApi().getSpiderProviders(new GetSpiderProvidersRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<GetSpiderProvidersResponse>(this) {
                    @Override
                    public void onSuccess(GetSpiderProvidersResponse spiders) {
                        // Cleared only after both replies are in, so the old list shows until the
                        // new one is ready.
                        sections.clear();
                        sections.add(new ReceiveInvoiceSection(true, "邮箱"));
                        List<InvoiceEmailAccount> accounts = InvoiceEmailAccountDao.getAll();
                        for (InvoiceEmailProvider provider : emailProviders) {
                            // Reset first, so a provider with no stored account shows none,
                            // whatever the server put in Account.
                            provider.Account = null;
                            // The loop checks every account without stopping, so when several
                            // stored accounts share a provider Code the last one wins. Accounts
                            // coded A, B, A leave provider A with the third account's Account and
                            // Id. Accounts without a provider are skipped.
                            for (InvoiceEmailAccount account : accounts) {
                                // TextUtils.equals accepts nulls and counts two null codes as a
                                // match.
                                if (account.InvoiceEmailProvider != null && TextUtils.equals(account.InvoiceEmailProvider.Code, provider.Code)) {
                                    provider.Account = account.Account;
                                    provider.AccountId = account.Id;
                                }
                            }
                            sections.add(new ReceiveInvoiceSection(new ReceiveInvoiceSetting(provider)));
                        }
                        sections.add(new ReceiveInvoiceSection(true, "第三方平台"));
                        for (SpiderProvider provider : spiders.getData()) {
                            CrawlAccountParamModel param = AccountParamDao.getByCode(provider.Code);
                            // Spider accounts come from AccountParamDao by provider Code; with no
                            // stored parameters the provider shows no account.
                            provider.Account = param == null ? null : param.getAccount();
                            sections.add(new ReceiveInvoiceSection(new ReceiveInvoiceSetting(provider)));
                        }
                        // One full refresh after both groups are built, since the size and order
                        // of the list may all change.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }
}
