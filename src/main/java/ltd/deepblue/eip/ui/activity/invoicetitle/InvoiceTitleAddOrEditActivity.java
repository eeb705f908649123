/*
 * Screen for creating or editing an invoice title, either a company (UseType 0) or a personal one
 * (UseType 1). When the route supplies a model, initView enters edit mode: it hides the creation
 * header and fills the form from that model. Otherwise it creates an empty model, prefills the
 * phone and email from UserSession, and wires up name suggestions. The personal/company radio
 * swaps layouts, turns name search on or off, and adds or removes a 30-character name limit.
 * Saving validates the form, copies it into the shared model field and calls update or create.
 * Update, create and delete each post an InvoiceTitleRefresh event (type 3, 2 or 1) before leaving
 * the screen.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceTitleAddOrEditBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleItem;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitleDetailRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SearchInvoiceTitlesRequest;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoicetitle.CreateInvoiceTitleResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitleDetailResponse;
import ltd.deepblue.eip.http.response.invoicetitle.SearchInvoiceTitlesResponse;
import ltd.deepblue.eip.http.response.invoicetitle.UpdateInvoiceTitleResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.InvoiceTitleSuggestAdapter;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.ActivityTracker;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.DensityUtils;
import ltd.deepblue.eip.utils.AccountFormat;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.arouter.WeakActivityFinisher;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import app.constant.BundleKeys;
import app.constant.InvoiceTitleRefresh;

import api.InvoiceApi;
import api.InvoiceTitleApi;

import invoice.tree.InvoiceItemNode;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.launcher.ARouter;

/*
* 新增或编辑发票抬头.
* */
@Route(path = "/App/InvoiceTitle/AddOrEdit")
public class InvoiceTitleAddOrEditActivity
        extends DataBindingActivity<ActivityInvoiceTitleAddOrEditBinding> {

    /**
     * These key names are the ones the route injector reads for model and isFromDetailCreate.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_IS_FROM_DETAIL_CREATE = "isFromDetailCreate";

    /**
     * 是否为编辑模式
     */
    boolean isEditMode = false;
    /**
     * Null after injection means create mode; otherwise it is the title being edited. setData can
     * replace it, and saveInvoiceTitle writes the form into whatever object it holds at save time.
     */
    @Autowired
    InvoiceTitleModel model;

    /**
     * Created only in setupNameSearch, which runs only in create mode, so it stays null while
     * editing; switchToPersonalMode checks for that.
     */
    private InvoiceTitleSuggestAdapter adapter;
    /**
     * Backing list shared with the adapter and indexed by item clicks. It is cleared and refilled
     * in place, never reassigned, so the adapter and the click handler always see the same list.
     */
    private final List<InvoiceTitleItem> searchResults = new ArrayList<>();
    /**
     * Same view as etName, assigned only in create mode.
     */
    private AutoCompleteTextView nameInput;

    private TextView nameHintView;

    /**
     * 是否启用抬头名称搜索（个人抬头不搜索）
     */
    private boolean searchEnabled = true;

    /**
     * 搜索请求序号，只处理最新一次请求的结果
     */
    private int searchSeq = 0;
    /**
     * When true, a successful create only finishes this screen instead of opening the detail
     * screen.
     */
    @Autowired
    boolean isFromDetailCreate; // 详情的新增

    /**
     * initView branches on whether model is null, so these route fields need to be injected before
     * it runs.
     */
    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_title_add_or_edit;
    }


    /**
     * Only the button listeners are set here. The delete button is hidden in create mode, and
     * deletion happens only after the dialog is confirmed.
     */
    @Override
    protected void initData() {
        super.initData();

        ((ActivityInvoiceTitleAddOrEditBinding) binding).btnDelete
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ConfirmDialog(v.getContext())
                                .setContent(getResources()
                                        .getString(R.string.eip_delete_title_tips))
                                .setOnConfirmClickListener(view -> {
                                    // model.Id is read when the user confirms, so it uses whatever
                                    // model holds at that moment.
                                    deleteInvoiceTitle(model.Id);
                                })
                                .build()
                                .show();
                    }
                });

        ((ActivityInvoiceTitleAddOrEditBinding) binding).btnSave
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveInvoiceTitle();
                    }
                });
    }

    /**
     * Picks create or edit mode by whether a model was injected; the remark field and the radio
     * listener are set up in both modes.
     */
    @Override
    public void initView() {
        // Create mode: the empty model is filled from the form on save, and name suggestions are
        // offered only here.
        if (model == null) {// 创建
            model = new InvoiceTitleModel();
            loadUserInfo();
            setupNameSearch();
            ((ActivityInvoiceTitleAddOrEditBinding) binding).btnDelete
                    .setVisibility(View.GONE);
        }
        else {// 编辑
            // isEditMode is later read by onPostResume, setupEmailHint and submitInvoiceTitle to
            // choose their behaviour.
            topBar.setTitle(R.string.eip_edit_invoice_header);
            isEditMode = true;

            ((ActivityInvoiceTitleAddOrEditBinding) binding).tvTip
                    .setText("修改发票抬头，不影响已开具的发票");
            ((ActivityInvoiceTitleAddOrEditBinding) binding).tvTip
                    .setTextColor(ResourceUtils.getColor(R.color.eip_text_color_1));

            ((ActivityInvoiceTitleAddOrEditBinding) binding).createHeader
                    .setVisibility(View.GONE);
            ((ActivityInvoiceTitleAddOrEditBinding) binding).createDivider
                    .setVisibility(View.GONE);

            // This cast requires etName to sit directly inside a ConstraintLayout; any other
            // parent throws ClassCastException.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                            .getLayoutParams();
            params.topMargin = DensityUtils.dp2px(this, 11.0F);

            // Any UseType other than 0 or 1 leaves the layout untouched here, but fillForm then
            // treats every non-zero value as personal.
            if (model.UseType == 0) {// 企业
                switchToCompanyMode();
            }
            else if (model.UseType == 1) {// 个人
                switchToPersonalMode();
            }
            ((ActivityInvoiceTitleAddOrEditBinding) binding).createHint
                    .setVisibility(View.GONE);

            // Model values are written after loadUserInfo prefills the phone and email, so the
            // stored title's values replace the account ones.
            fillForm();
        }

        ((ActivityInvoiceTitleAddOrEditBinding) binding).rbPersonal
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking the personal button means the company button was selected.
                        if (isChecked) { // 个人
                            switchToPersonalMode();
                        }
                        else { // 单位
                            switchToCompanyMode();
                        }
                    }
                });

        ((ActivityInvoiceTitleAddOrEditBinding) binding).extraRow
                .setVisibility(View.GONE);

        // 备注
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etRemark.setText(model.Remark);
        // Hides the keyboard once the remark text has been set.
        KeyboardUtils.hideKeyboard(((ActivityInvoiceTitleAddOrEditBinding) binding).etRemark);
    }

    /**
     * Runs on every resume, so the email row is re-evaluated against whatever UserSession holds at
     * that time. In create mode this can rewrite etEmail with the account email again.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Called on each resume before the email row is updated.
        ActivityTracker.trackResume(this);

        // Edit mode always hides the open-mail link, whatever the account state.
        if (!isEditMode) {// 不在编辑模式中
            UserInfoModel userInfo = UserSession.getInstance().getUserInfo();

            if (userInfo != null) {
                setupEmailHint(userInfo);
            }
        }
        else {// 在编辑模式中
            ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail.setVisibility(View.GONE);
        }
    }

    /**
     * Main-thread EventBus subscriber. It replaces the whole model but refreshes only the remark
     * on screen. On save, the other form fields are still copied over the new model, while its Id
     * is kept. isEditMode is not changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(InvoiceTitleModel model) {
        this.model = model;
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etRemark
                .setText(model.Remark);
    }

    /**
     * Checks the fields of the selected mode in order, stopping at the first failure with a toast
     * and leaving the model unchanged. Only when every check passes does it write the model and
     * submit it.
     */
    private void saveInvoiceTitle() {
        // When the getter returns a non-empty id, that value is copied into the Id field sent with
        // the model.
        if (model != null && !TextUtils.isEmpty(model.getId())) {
            model.Id = model.getId();
        }

        // The mode comes from the radio buttons, not from the model's existing UseType.
        if (((ActivityInvoiceTitleAddOrEditBinding) binding).rbPersonal
                .isChecked()) {// 个人
            String name = ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                    .getText()
                    .toString()
                    .trim();
            String phone = ((ActivityInvoiceTitleAddOrEditBinding) binding).etMobilePhone
                    .getText()
                    .toString()
                    .trim();
            String receiveEmail = ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail
                    .getText()
                    .toString()
                    .trim();

            // The name is required; the phone and email are optional but must be well-formed when
            // present.
            if (TextUtils.isEmpty(name)) {
                toastHelper.show("请填写抬头名称");
                return;
            }

            if (!TextUtils.isEmpty(phone)) {
                if (!AccountFormat.isPhoneNumber(phone)) {
                    toastHelper.show("手机号码格式不正确");
                    return;
                }
            }

            if (!TextUtils.isEmpty(receiveEmail)) {
                if (!AppInstallChecker.isValidEmail(receiveEmail)) {
                    toastHelper.showRes(R.string.eip_email_tips);
                    return;
                }
            }

            // Personal mode writes only these fields, so the taxpayer code, bank, telephone and
            // address keep any earlier values in the model.
            model.Name = name;
            model.MobilePhone = phone;
            model.ReceiveEmail = receiveEmail;
            model.IsDefault = ((ActivityInvoiceTitleAddOrEditBinding) binding).switchDefault.isChecked();
            // UseType is set from the radio choice, so the model matches the mode the user saved
            // in.
            model.UseType = 1;
        }
        else {// 企业/单位
            String title = ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                    .getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(title)) {
                toastHelper.show("请填写抬头名称");
                return;
            }

            String taxpayerCode = ((ActivityInvoiceTitleAddOrEditBinding) binding).etTaxpayerCode
                    .getText()
                    .toString()
                    .trim();
            // Taxpayer code is the only required company field besides the name.
            if (TextUtils.isEmpty(taxpayerCode)) {
                toastHelper.show("请输入纳税人识别号");
                return;
            }

            // Only the lower bound is tested here: a 14-character code is rejected and a
            // 15-character one passes.
            if (taxpayerCode.length() < 15) {
                toastHelper.show("请输入15-20位数字、英文字");
                return;
            }

            String bank = ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankName
                    .getText()
                    .toString()
                    .trim();
            String bankNum = ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankAccount
                    .getText()
                    .toString()
                    .trim();
            String tel = ((ActivityInvoiceTitleAddOrEditBinding) binding).etTelPhone
                    .getText()
                    .toString()
                    .trim();
            String address = ((ActivityInvoiceTitleAddOrEditBinding) binding).etAddress
                    .getText()
                    .toString()
                    .trim();
            String phone = ((ActivityInvoiceTitleAddOrEditBinding) binding).etMobilePhone
                    .getText()
                    .toString()
                    .trim();
            String receiveEmail = ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail
                    .getText()
                    .toString()
                    .trim();

            if (!TextUtils.isEmpty(phone)) {
                if (!AccountFormat.isPhoneNumber(phone)) {
                    toastHelper.show("手机号码格式不正确");
                    return;
                }
            }

            if (!TextUtils.isEmpty(receiveEmail)) {
                if (!AppInstallChecker.isValidEmail(receiveEmail)) {
                    toastHelper.showRes(R.string.eip_email_tips);
                    return;
                }
            }

            // Company fields are stored as trimmed strings; an empty bank name or address is sent
            // as "".
            model.TaxpayerCode = taxpayerCode;
            model.BankName = bank;
            model.BankAccount = bankNum;
            model.Name = title;
            model.TelPhone = tel;
            model.Address = address;
            model.MobilePhone = phone;
            model.ReceiveEmail = receiveEmail;
            model.IsDefault = ((ActivityInvoiceTitleAddOrEditBinding) binding).switchDefault.isChecked();
            model.UseType = 0;
        }

        // The remark is saved in both modes, untrimmed and without validation.
        model.Remark = ((ActivityInvoiceTitleAddOrEditBinding) binding).etRemark
                .getText()
                .toString();
        // Passes the shared field itself, so later changes to model after this call affect the
        // same object.
        submitInvoiceTitle(model);
    }

    /**
     * Fills the form from model in edit mode. loadUserInfo runs first so that the model's phone
     * and email overwrite the account defaults.
     */
    private void fillForm() {
        loadUserInfo();

        // 0 selects company; every other value selects personal.
        if (model.getUseType() == 0) {// 企业
            switchToCompanyMode();

            ((ActivityInvoiceTitleAddOrEditBinding) binding).rbCompany.setChecked(true);
        }
        else {// 个人
            switchToPersonalMode();

            ((ActivityInvoiceTitleAddOrEditBinding) binding).rbPersonal.setChecked(true);
        }

        ((ActivityInvoiceTitleAddOrEditBinding) binding).switchDefault.setChecked(model.isDefault());
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etTaxpayerCode.setText(model.TaxpayerCode);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etAddress.setText(model.getAddress());
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etTelPhone.setText(model.TelPhone);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName.setText(model.Name);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankAccount.setText(model.getBankAccount());
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etMobilePhone.setText(model.getMobilePhone());
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail.setText(model.getReceiveEmail());
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankName.setText(model.getBankName());
    }

    /**
     * 根据是否已开通邮箱及当前模式，设置收票邮箱输入框及其提示文字。
     *
     * @param model 用户信息
     */
    private void setupEmailHint(UserInfoModel model) {
        // Four outcomes are possible. With mail opened and an email: fill the field, hide the
        // link, and in create mode also hide the label and field. With mail opened but no email:
        // only the link is hidden. Without mail, edit mode shows a plain hint, and create mode
        // shows a warning hint plus the link.
        if (model.isOpenedEipMail()) {// 已开通邮箱
            // An empty account email skips filling and hiding, so the email field stays editable.
            if (!TextUtils.isEmpty(model.getEmail())) {
                ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail.setText(model.getEmail());
                ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail.setHint(R.string.eip_email_text);

                ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail.setVisibility(View.GONE);
                // Only the field is hidden in create mode; its text is still the account email, so
                // saveInvoiceTitle sends it as ReceiveEmail.
                if (!isEditMode) {// 不在编辑模式中：新增
                    ((ActivityInvoiceTitleAddOrEditBinding) binding).tvEmailLabel
                            .setVisibility(View.GONE);
                    ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail
                            .setVisibility(View.GONE);
                }
            }
            ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail.setVisibility(View.GONE);
        }
        else {// 没有开通邮箱
            // While editing, the open-mail link is never shown.
            if (isEditMode) {// 在编辑模式中
                ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail
                        .setHint(R.string.eip_email_text);
                ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail
                        .setVisibility(View.GONE);
            }
            else {// 不在编辑模式中：新增
                ((ActivityInvoiceTitleAddOrEditBinding) binding).etEmail
                        .setHint(R.string.eip_email_nosafe_text);
                ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail
                        .setVisibility(View.VISIBLE);
                ((ActivityInvoiceTitleAddOrEditBinding) binding).tvOpenEipMail
                        .setOnClickListener(new View.OnClickListener() {
                            // The listener is set again on each resume in create mode, replacing
                            // the previous one on the same view.
                            @Override
                            public void onClick(View v) {
                                // 跳转到开通邮箱介绍页
                                ARouter.getInstance()
                                        .build("/App/RegisterEipEmailIntroductionPagerActivity")
                                        .navigation();
                            }
                        });
            }
        }
    }

    /**
     * 加载用户信息：默认填充用户手机号码及收票邮箱。
     */
    private void loadUserInfo() {
        // If the session has no user info, nothing is prefilled and the email row keeps its layout
        // defaults.
        UserSession userSession = UserSession.getInstance();
        UserInfoModel userInfo = userSession.getUserInfo();
        if (userInfo != null) {
            // 电话
            if (!TextUtils.isEmpty(userInfo.getMobilePhone())) {
                ((ActivityInvoiceTitleAddOrEditBinding) binding).etMobilePhone
                        .setText(userInfo.getMobilePhone());
            }

            // 根据用户情况设置收票邮箱
            setupEmailHint(userInfo);
        }
    }

    /*设置 发票抬头名称搜索联想 事件监听*/
    private void setupNameSearch() {
        // Called only in create mode. It adds suggestions while typing and fills the company
        // fields when a suggestion is picked.
        nameInput = ((ActivityInvoiceTitleAddOrEditBinding) binding).etName;

        adapter = new InvoiceTitleSuggestAdapter(searchResults);
        nameInput.setAdapter(adapter);

        // The clicked position is looked up in searchResults, the list the adapter was built on.
        nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InvoiceTitleItem item = searchResults.get(i);
                // setText fires the search watcher below, so in company mode a chosen name longer
                // than 2 characters starts one more search and bumps searchSeq.
                nameInput.setText(item.Name);
                // Places the cursor after the inserted name.
                nameInput.setSelection(item.Name.length());
                KeyboardUtils.hideKeyboard(nameInput);

                SearchInvoiceTitleDetailRequest request = new SearchInvoiceTitleDetailRequest();
                // The detail is looked up by the item's code, not by its name.
                request.Code = item.getCode();

                ResponseCallback<SearchInvoiceTitleDetailResponse> search = ltd.deepblue.eip.http.apiimp.InvoiceTitleApi.INSTANCE
                        .searchInvoiceTitleDetail(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiObserver<SearchInvoiceTitleDetailResponse>
                                (getContext()) {
                            // Only the five company fields are overwritten; the name, phone and
                            // email stay as they are. This response is not checked against
                            // searchSeq, so a late reply still fills the form.
                            @Override
                            public void onSuccess(SearchInvoiceTitleDetailResponse response) {
                                // 填充表单
                                ((ActivityInvoiceTitleAddOrEditBinding) binding).etTaxpayerCode
                                        .setText(response.TaxpayerCode);
                                ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankName
                                        .setText(response.BankName);
                                ((ActivityInvoiceTitleAddOrEditBinding) binding).etBankAccount
                                        .setText(response.BankAccount);
                                ((ActivityInvoiceTitleAddOrEditBinding) binding).etTelPhone
                                        .setText(response.TelPhone);
                                ((ActivityInvoiceTitleAddOrEditBinding) binding).etAddress
                                        .setText(response.Address);
                            }

                            @Override
                            protected void showMessage(String msg) {
                                super.showMessage(msg);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                // Registered so the request is tracked alongside the screen's other requests.
                addDisposable(search);
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches once the text is longer than 2 characters: "abc" triggers a request and
                // "ab" does not. Each further keystroke sends a new request, and personal mode
                // skips searching. Dropping back to 2 characters leaves the earlier suggestions in
                // place.
                if (charSequence.length() > 2 && searchEnabled) {
                    // Each request captures its own number. Typing "abcd" then "abcde" gives seq 1
                    // and 2, so if reply 1 arrives after reply 2 it is dropped.
                    searchSeq++;

                    final int seq = searchSeq;
                    SearchInvoiceTitlesRequest request = new SearchInvoiceTitlesRequest();
                    // Reads the current view text, which is the same text the callback received.
                    request.PartialName = ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                            .getText()
                            .toString();
                    ResponseCallback<SearchInvoiceTitlesResponse> search = ltd.deepblue.eip.http.apiimp.InvoiceTitleApi.INSTANCE
                            .searchInvoiceTitles(request)// 根据名称模糊查询发票抬头
                            .compose(RxSchedulers.applySchedulers())
                            .subscribeWith(new ResponseCallback<SearchInvoiceTitlesResponse>() {
                                @Override
                                protected void showMessage(String msg) {
                                    // Errors from an outdated request are ignored silently; only
                                    // the latest one clears the list and shows the message.
                                    if (searchSeq != seq) {
                                        return;
                                    }

                                    searchResults.clear();
                                    adapter.notifyDataSetChanged();

                                    toastHelper.show(msg);
                                }

                                @Override
                                public void onSuccess(SearchInvoiceTitlesResponse response) {
                                    if (searchSeq != seq) {
                                        return;
                                    }

                                    searchResults.clear();
                                    // Items is added as-is; a null Items would throw
                                    // NullPointerException here.
                                    searchResults.addAll(response.Items);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    addDisposable(search);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Text as it was just before the latest edit, used to undo an edit that goes over the limit.
     */
    private String previousName;

    /**
     * 限制个人抬头字数
     */
    private TextWatcher nameLengthWatcher;

    /**
     * 切换到单位/企业：
     */
    private void switchToCompanyMode() {
        ((ActivityInvoiceTitleAddOrEditBinding) binding).tvNameLabel.setText(R.string.eip_unit_name);

        ((ActivityInvoiceTitleAddOrEditBinding) binding).companyFieldsGroup.setVisibility(View.VISIBLE);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).rbCompany.setChecked(true);
        // Re-enables suggestions and removes the personal length limit. Company names are not
        // capped by this screen.
        searchEnabled = true;
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                .removeTextChangedListener(nameLengthWatcher);

        ((ActivityInvoiceTitleAddOrEditBinding) binding).tipContainer.setVisibility(View.VISIBLE);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).tvTip.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到个人：
     */
    private void switchToPersonalMode() {
        ((ActivityInvoiceTitleAddOrEditBinding) binding).tvNameLabel.setText(R.string.eip_real_name);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName.setHint(R.string.eip_real_name_hint);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName.setMaxEms(30);
        // 先移除之前添加的字数限制监听，避免重复添加
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                .removeTextChangedListener(nameLengthWatcher);
        // A new watcher is built on each switch; removing the previous one first keeps exactly one
        // attached.
        nameLengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.debug("=====beforeTextChanged", charSequence);
                // Snapshot taken before every change, including changes made by setText.
                previousName = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A change that ends above 30 characters is undone. For example, pasting 40
                // characters into a 5-character name restores the 5. During that restore the
                // before-hook stores the rejected text, but the next user edit replaces the
                // snapshot again.
                Logger.debug("=====onTextChanged", charSequence);
                // 字数限制
                if (charSequence.length() > 30) {
                    ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                            .setText(previousName);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((ActivityInvoiceTitleAddOrEditBinding) binding).etName
                .addTextChangedListener(nameLengthWatcher);

        ((ActivityInvoiceTitleAddOrEditBinding) binding).companyFieldsGroup.setVisibility(View.GONE);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).rbPersonal.setChecked(true);
        // Stops suggestions and empties the list. A search already in flight keeps its sequence
        // number, so its reply can still refill the list. The adapter null check covers edit mode.
        searchEnabled = false;
        searchResults.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ((ActivityInvoiceTitleAddOrEditBinding) binding).tipContainer.setVisibility(View.GONE);
        ((ActivityInvoiceTitleAddOrEditBinding) binding).tvTip.setVisibility(View.GONE);
    }

    /**
     * 新增/更新发票抬头：
     */
    private void submitInvoiceTitle(InvoiceTitleModel model) {
        // Chooses update or create from isEditMode, not from whether the model has an Id.
        if (isEditMode) {// 更新
            // Update success shows a toast, posts a type 3 event carrying the returned title, and
            // finishes.
            ResponseCallback updateCallback = InvoiceTitleApi.getService()
                    .updateInvoiceTitle(model)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiObserver<UpdateInvoiceTitleResponse>(this) {
                        @Override
                        public void onSuccess(UpdateInvoiceTitleResponse response) {
                            toastHelper.showRes(R.string.eip_success);

                            /*发送发票抬头变更事件*/
                            BundleKeys materialBackPickArgs = new BundleKeys();
                            // The event is wrapped in BundleKeys, so subscribers receive the
                            // BundleKeys type with the InvoiceTitleRefresh in its value field.
                            InvoiceTitleRefresh f = new InvoiceTitleRefresh();
                            f.title = response.Data;
                            f.type = 3;// 修改
                            materialBackPickArgs.value = f;
                            EventBus.getDefault().post(materialBackPickArgs);

                            finish();
                        }
                    });

            addDisposable(updateCallback);
        }
        else {// 新增
            // Create success posts a type 2 event with the new title, then either finishes or
            // opens the detail screen.
            ResponseCallback<CreateInvoiceTitleResponse> createCallback = InvoiceTitleApi.getService()
                    .createInvoiceTitle(model)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiObserver<CreateInvoiceTitleResponse>(this) {
                        @Override
                        public void onSuccess(CreateInvoiceTitleResponse response) {
                            toastHelper.showRes(R.string.eip_success);

                            /*发送发票抬头变更事件*/
                            BundleKeys materialBackPickArgs = new BundleKeys();
                            InvoiceTitleRefresh f = new InvoiceTitleRefresh();
                            f.title = response.Data;
                            f.type = 2;
                            materialBackPickArgs.value = f;
                            EventBus.getDefault().post(materialBackPickArgs);

                            // When the screen was opened from the detail screen's add action,
                            // finishing returns there rather than opening a second detail screen.
                            if (isFromDetailCreate) {
                                finish();
                            }
                            else {
                                // 跳到详情
                                List<InvoiceItemNode> list = new ArrayList<>();
                                InvoiceItemNode invoiceItemNode = new InvoiceItemNode(response.Data, 0);
                                list.add(invoiceItemNode);

                                // Opens the detail screen with a one-item list and isAdd set to
                                // true. The navigation callback is a WeakActivityFinisher built
                                // from this context.
                                ARouter.getInstance()
                                        .build("/App/InvoiceTitle/Detail")
                                        .withObject("mList", list)
                                        .withBoolean("isAdd", true)
                                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .navigation(getContext(),
                                                new WeakActivityFinisher(getContext()));
                            }
                        }
                    });

            addDisposable(createCallback);
        }
    }

    /**
     * Deletes the single title given, using DeleteType 0.
     */
    private void deleteInvoiceTitle(String invoiceTitleID) {
        DeleteInvoiceTitleRequest request = new DeleteInvoiceTitleRequest.Builder()
                .DeleteType(0)
                .Ids(invoiceTitleID)
                .build();
        ResponseCallback deleteInvoiceTitle = InvoiceApi.getApi()
                .deleteInvoiceTitle(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(this) {

                    @Override
                    public void onSuccess(ApiResponseBase responseBase) {
                        toastHelper.showRes(R.string.eip_success);

                        /*发送发票抬头变更事件*/
                        BundleKeys materialBackPickArgs = new BundleKeys();
                        InvoiceTitleRefresh f = new InvoiceTitleRefresh();
                        // The delete event carries no title, only type 1.
                        f.type = 1;// 删除
                        materialBackPickArgs.value = f;
                        EventBus.getDefault().post(materialBackPickArgs);

                        // 关闭当前界面
                        finish();
                    }
                });

        addDisposable(deleteInvoiceTitle);
    }

    /**
     * Opting in to EventBus is what lets setData receive models.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

}
