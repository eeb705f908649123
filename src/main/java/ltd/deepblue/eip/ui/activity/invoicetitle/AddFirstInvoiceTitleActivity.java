/*
 * Lets the user fill in an invoice title, either prefilled from a model passed in through routing
 * or from scratch with name suggestions, then saves it and opens the main screen. For a new title,
 * typing three or more characters in the name field runs a partial-name search whose results feed
 * an autocomplete list. Picking a suggestion fetches its details, fills the tax, bank, phone and
 * address fields and reveals the tax field. Saving validates the form, copies the fields into
 * invoiceTitle, sends it to the create endpoint and, on success, routes to /App/Main and posts the
 * new title on EventBus. Whether the tax field is visible decides whether the taxpayer code is
 * validated.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.EipActivityAddFirstInvoiceTitleBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleItem;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.SaveUserInfoRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitleDetailRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitlesRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoicetitle.CreateInvoiceTitleResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitleDetailResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitlesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.InvoiceTitleSuggestAdapter;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.arouter.WeakActivityFinisher;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import app.constant.BundleKeys;
import app.constant.InvoiceTitleRefresh;

import api.AccountApi2;
import api.InvoiceTitleApi;

@Route(path = "/App/InvoiceTitle/AddFirstInvoiceTitleActivity")
public class AddFirstInvoiceTitleActivity extends DataBindingActivity<EipActivityAddFirstInvoiceTitleBinding> {


    /**
     * Filled from the "data" intent extra through injectRouteParams; null means a new title is
     * being entered.
     */
    @Autowired
    InvoiceTitleModel invoiceTitle;

    /**
     * Backing list shared with the suggestion adapter; search replies replace its contents and
     * item clicks index into it, so both always see the same order.
     */
    private final List<InvoiceTitleItem> suggestItems = new ArrayList<>();

    private InvoiceTitleSuggestAdapter suggestAdapter;

    /**
     * Assigned only in setupTitleInput, so it stays null when an existing title was passed in.
     */
    private AutoCompleteTextView titleInput;

    @Override
    public int getLayoutId() {
        return R.layout.eip_activity_add_first_invoice_title;
    }

    @Override
    public void initData() {
        // Suggestions are wired only for a new title; an existing one just prefills the form, and
        // its tax field is shown only if it already has a taxpayer code.
        if (invoiceTitle == null) {
            invoiceTitle = new InvoiceTitleModel();
            setupTitleInput();
        } else {
            binding.nameInput.setText(invoiceTitle.Name);
            binding.taxNoInput.setText(invoiceTitle.TaxpayerCode);
            binding.bankNameInput.setText(invoiceTitle.BankName);
            binding.bankAccountInput.setText(invoiceTitle.BankAccount);
            binding.phoneInput.setText(invoiceTitle.TelPhone);
            binding.addressInput.setText(invoiceTitle.Address);
            if (!TextUtils.isEmpty(invoiceTitle.TaxpayerCode)) {
                binding.taxNoLayout.setVisibility(View.VISIBLE);
            }
        }

        binding.suggestLayout.setVisibility(View.GONE);
        binding.saveButton.setOnClickListener(this::onSaveClick);
        binding.mainButton.setOnClickListener(this::onMainClick);

        // Sends a member update with these fixed builder values each time initData runs; the reply
        // body is not used.
        SaveUserInfoRequest saveUserInfoRequest = new SaveUserInfoRequest.Builder().NoviceBoot(true).OperationType(6).build();
        addDisposable(AccountApi2.getApi().saveMembers(saveUserInfoRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {
                    @Override
                    public void onSuccess(ApiResponseBase data) {
                    }
                }));


    }

    private void setupTitleInput() {
        titleInput = binding.nameInput;
        suggestAdapter = new InvoiceTitleSuggestAdapter(suggestItems);
        titleInput.setAdapter(suggestAdapter);
        titleInput.setOnItemClickListener((parent, view1, position, id) -> onSuggestionSelected(parent, view1, position, id));
        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only at three or more characters, e.g. "abc" queries but "ab" does not;
                // every such change, including the setText from a picked suggestion, starts
                // another request.
                if (s.length() > 2) {
                    SearchInvoiceTitlesRequest request = new SearchInvoiceTitlesRequest();
                    request.PartialName = binding.nameInput.getText().toString();
                    addDisposable(ltd.deepblue.eip.http.apiimp.InvoiceTitleApi.INSTANCE.searchInvoiceTitles(request)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribeWith(new ResponseCallback<SearchInvoiceTitlesResponse>() {
                                @Override
                                protected void showMessage(String message) {
                                    // On an error the old suggestions are cleared before the
                                    // toast, so stale entries are not offered.
                                    suggestItems.clear();
                                    suggestAdapter.notifyDataSetChanged();
                                    toastHelper.show(message);
                                }

                                @Override
                                public void onSuccess(SearchInvoiceTitlesResponse data) {
                                    suggestItems.clear();
                                    suggestItems.addAll(data.Items);
                                    suggestAdapter.notifyDataSetChanged();
                                }
                            }));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the name hides the tax field and clears every detail field, so a later
                // save skips tax validation and stores use type 1.
                if (TextUtils.isEmpty(binding.nameInput.getText())) {
                    binding.taxNoLayout.setVisibility(View.GONE);
                    binding.taxNoInput.setText("");
                    binding.bankNameInput.setText("");
                    binding.bankAccountInput.setText("");
                    binding.phoneInput.setText("");
                    binding.addressInput.setText("");
                }
            }
        });

    }

    private void onSuggestionSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // position comes from the adapter built on suggestItems, so it indexes this same list.
        InvoiceTitleItem invoiceTitleItem = suggestItems.get(position);
        titleInput.setText(invoiceTitleItem.Name);
        // Puts the cursor after the last character of the chosen name.
        titleInput.setSelection(invoiceTitleItem.Name.length());
        KeyboardUtils.hideKeyboard(titleInput);
        SearchInvoiceTitleDetailRequest request = new SearchInvoiceTitleDetailRequest();
        request.Code = invoiceTitleItem.getCode();
        addDisposable(ltd.deepblue.eip.http.apiimp.InvoiceTitleApi.INSTANCE.searchInvoiceTitleDetail(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<SearchInvoiceTitleDetailResponse>(getContext()) {
                    @Override
                    public void onSuccess(SearchInvoiceTitleDetailResponse searchInvoiceTitleDetailResponse) {

                        // Revealing the tax layout makes submitInvoiceTitle require a taxpayer
                        // code; the name field is not touched by this reply.
                        binding.taxNoLayout.setVisibility(View.VISIBLE);
                        binding.taxNoInput.setText(searchInvoiceTitleDetailResponse.TaxpayerCode);
                        binding.bankNameInput.setText(searchInvoiceTitleDetailResponse.BankName);
                        binding.bankAccountInput.setText(searchInvoiceTitleDetailResponse.BankAccount);
                        binding.phoneInput.setText(searchInvoiceTitleDetailResponse.TelPhone);
                        binding.addressInput.setText(searchInvoiceTitleDetailResponse.Address);
                    }
                }));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    private void onMainClick(View view) {
        // Same route and finisher as after a successful save.
        ARouter.getInstance().build("/App/Main").navigation(getContext(), new WeakActivityFinisher(getContext()));
    }

    private void onSaveClick(View view) {
        submitInvoiceTitle();
    }


    private void submitInvoiceTitle() {
        if (invoiceTitle != null && !TextUtils.isEmpty(invoiceTitle.getId())) {
            invoiceTitle.Id = invoiceTitle.getId();
        }
        // The name is required; trimming makes whitespace alone count as empty.
        String title = binding.nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toastHelper.show("请填写抬头名称");
            return;
        }

        final String taxCode = binding.taxNoInput.getText().toString().trim();
        // Tax checks run only while the tax field is visible; a hidden field's text is still read
        // and saved below.
        if (binding.taxNoLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(taxCode)) {
                toastHelper.show("请输入纳税人识别号");
                return;
            } else if (taxCode.length() < 15) {
                toastHelper.show("请输入15-20位数字、英文字");
                return;
            }
        }

        final String bankName = binding.bankNameInput.getText().toString().trim();
        final String bankAccount = binding.bankAccountInput.getText().toString().trim();
        final String phone = binding.phoneInput.getText().toString().trim();
        final String address = binding.addressInput.getText().toString().trim();

        // Values are written into the same invoiceTitle instance, either the injected model or the
        // one created in initData.
        invoiceTitle.TaxpayerCode = taxCode;
        invoiceTitle.BankName = bankName;
        invoiceTitle.BankAccount = bankAccount;
        invoiceTitle.Name = title;
        invoiceTitle.TelPhone = phone;
        invoiceTitle.Address = address;
        invoiceTitle.UseType = 0;
        // Without a taxpayer code the title is saved with use type 1
        if (TextUtils.isEmpty(taxCode)) {
            invoiceTitle.UseType = 1;
        }
        saveInvoiceTitle(invoiceTitle);
    }


    private void saveInvoiceTitle(InvoiceTitleModel invoiceTitle) {

        // The create endpoint is called for both new and injected titles alike.
        addDisposable(InvoiceTitleApi.getService().createInvoiceTitle(invoiceTitle)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<CreateInvoiceTitleResponse>(this) {
                    @Override
                    public void onSuccess(CreateInvoiceTitleResponse createInvoiceTitleResponse) {
                        toastHelper.showRes(R.string.eip_success);
                        // Navigation is started before the refresh event is posted.
                        ARouter.getInstance().build("/App/Main").navigation(AddFirstInvoiceTitleActivity.this.getContext(),
                                new WeakActivityFinisher(AddFirstInvoiceTitleActivity.this.getContext()));
                        // The created title is sent as a title change of type 2 wrapped in
                        // BundleKeys, as the other title screens post it.
                        BundleKeys<InvoiceTitleRefresh> eventMessageBundleKeys = new BundleKeys<>();
                        InvoiceTitleRefresh eventMessage = new InvoiceTitleRefresh();
                        eventMessageBundleKeys.value = eventMessage;
                        eventMessage.title = createInvoiceTitleResponse.Data;
                        eventMessage.type = 2;
                        EventBus.getDefault().post(eventMessageBundleKeys);
                    }
                }));
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs the injector that parses the "data" extra into invoiceTitle.
        ARouter.getInstance().inject(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, /App/Main is opened as well.
        ARouter.getInstance().build("/App/Main").navigation(getContext(), new WeakActivityFinisher(getContext()));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
}
