/*
 * Lists the mailbox providers a user can add for invoice collection, with links to a safety page
 * and to a web page whose address comes from app preferences. Provider data flows through
 * InvoiceEmailProviderCache. initView shows the cached list if it has entries and otherwise calls
 * fetchProviders, whose success handler saves the response to the cache and then reloads the
 * adapter from it. The screen closes itself when an ItemState event reports the item as enabled,
 * and its top-bar title comes from an optional title extra.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.invoice.ItemState;

import api.InvoiceEmailApi;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityAddPersonalMailBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.invoice.email.InvoiceEmailProviderCache;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.request.invoiceemail.GetEmailProvidersRequest;
import ltd.deepblue.eip.http.response.invoiceemail.GetEmailProvidersResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.itemdecoration.MailboxItemDecoration;
import ltd.deepblue.eip.ui.adapter.recyclerview.MailboxManufacturerAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加邮箱
 */
@Route(path = "/App/Invoice/AddPersonalMailActivity")
public class AddPersonalMailActivity extends DataBindingActivity<ActivityAddPersonalMailBinding> {
    /**
     * Matches the "title" key that the injector reads, for callers that set the title extra.
     */
    public static final String EXTRA_TITLE = "title";
    private RecyclerView mailboxRecyclerView;
    private MailboxManufacturerAdapter mailboxAdapter;
    List<InvoiceEmailProvider> providers = new ArrayList<>();

    /**
     * Defaults to the add-personal-mailbox string; injection replaces it only when the launching
     * intent has a "title" extra.
     */
    @Autowired
    String title = ResourceUtils.getString(R.string.eip_add_personal_mailbox);


    /**
     * Runs when the provider request is subscribed; if the cache already has entries they are
     * shown at once, before the network reply arrives.
     */
    private void showLoadingDialog(Disposable it) throws Exception {
        if (InvoiceEmailProviderCache.getProviders().size() > 0) {
            loadProvidersFromCache();
        }
    }

    /**
     * The list always comes from InvoiceEmailProviderCache. The field is repointed to the cache's list
     * before it is given to the adapter.
     */
    private synchronized void loadProvidersFromCache() {
        providers.clear();
        providers = InvoiceEmailProviderCache.getProviders();
        // setNewData and the notify call make the adapter draw the cache's list; showEmptyView
        // then sets the view shown when that list has no rows.
        mailboxAdapter.setNewData(providers);
        mailboxAdapter.notifyDataSetChanged();
        showEmptyView();
    }

    private void fetchProviders() {
        addDisposable(InvoiceEmailApi.getService()
                .getEmailProviders(new GetEmailProvidersRequest())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(it -> {
                    showLoadingDialog(it);
                })
                .subscribeWith(new ApiObserver<GetEmailProvidersResponse>(this) {
                    @Override
                    public void onSuccess(GetEmailProvidersResponse bean) {

                        // A null response or null Data returns before the cache is touched, so the
                        // list keeps whatever it already showed.
                        if (bean == null || bean.Data == null) {
                            return;
                        }

                        InvoiceEmailProviderCache.saveProviders(bean);
                        loadProvidersFromCache();
                    }
                }));
    }

    private void showEmptyView() {
        // A new empty-state view is inflated with no parent on every call and replaces the
        // previous one on the adapter.
        View vw = View.inflate(this, R.layout.view_no_message_data, null);
        mailboxAdapter.setEmptyView(vw);
        mailboxAdapter.notifyDataSetChanged();
    }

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
    protected void initTopBar() {
        super.initTopBar();
        // Reads title here, so the top bar shows the mailbox string unless the launch extra
        // replaced it.
        topBar.setTitle(title);
    }

    @Override
    public void initView() {
        // The adapter starts on the providers field, which holds an empty list until
        // loadProvidersFromCache repoints it.
        mailboxRecyclerView = binding.recyclerView;

        mailboxAdapter = new MailboxManufacturerAdapter(providers);
        mailboxRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mailboxRecyclerView.setAdapter(mailboxAdapter);
        mailboxRecyclerView.addItemDecoration(new MailboxItemDecoration(this));

        binding.safetyGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AddPersonalMailActivity.this, SafetyGuaranteeActivity.class);
                startActivity(intent);
            }
        });
        binding.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPersonalMailActivity.this, WebViewActivity.class);
                intent.putExtra("url", AppPreferences.getInstance().getMailboxUrl());
                startActivity(intent);
            }
        });

        // This local shadows the providers field; a null or empty cache sends the screen to the
        // network, while any cached entries are shown straight away.
        List<InvoiceEmailProvider> providers = InvoiceEmailProviderCache.getProviders();
        if (providers != null && providers.size() > 0) {
            loadProvidersFromCache();
        } else {
            fetchProviders();
        }

    }


    /**
     * Delivered on the main thread; an enabled ItemState finishes the screen, and any other state
     * leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginMailResult(ItemState itemState) {
        if (itemState.isEnabled()) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_personal_mail;
    }

}
