/*
 * Lets the user paste or type SMS text, submit it so invoices are created from that text, and
 * browse the invoices of the folder named by pageName grouped under date headers. initView builds
 * the adapter over the shared items list, loads the list, and wires the input's text watcher,
 * touch handling and click handlers. onConfirmClick sends the text and reports inserted and
 * already-existing counts in a toast while a loading dialog is shown. The list is refilled by
 * loadInvoices, which is also called when a BundleKeys event carrying a Token arrives.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import api.InvoiceApi2;

import app.constant.BundleKeys;
import app.constant.Token;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivitySmsinvoiceBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceByShortMessageRequest;
import ltd.deepblue.eip.http.response.invoice.BatchCreateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceDateHeader2;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.utils.ClipboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/SMSInvoiceActivity")
public class SMSInvoiceActivity extends DataBindingActivity<ActivitySmsinvoiceBinding>{

    /**
     * Serves two roles: the tag handed to InvoiceAdapter and the folder key passed to
     * InvoiceDao.getInvoicesByFolder.
     */
    private final String pageName = "SMSInvoice";
    /**
     * Final and shared with the adapter; loadInvoices clears and refills this same instance rather
     * than replacing it.
     */
    private final List<InvoiceEntity> items = new ArrayList<>();
    private InvoiceAdapter invoiceAdapter;
    /**
     * A new dialog is created on each confirm click; the response callback dismisses it from both
     * showMessage and onSuccess.
     */
    private LoadingDialog2 loadingDialog;
    @Override
    public int getLayoutId() {
        return R.layout.activity_smsinvoice;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        ((ActivitySmsinvoiceBinding)binding).topBar.setTitle("短信发票");
        ((ActivitySmsinvoiceBinding)binding).topBar.addRightImageButton(R.drawable.ic_invoice_explain, QMUIViewHelper.generateViewId()).setOnClickListener(this::onHelpClick);
    }

    /**
     * Sets up the list, loads invoices, and wires the input listeners and buttons; the confirm
     * button starts non-clickable until the text watcher enables it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        invoiceAdapter = new InvoiceAdapter(items, pageName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ((ActivitySmsinvoiceBinding)binding).invoiceRecyclerView.setLayoutManager(layoutManager);
        ((ActivitySmsinvoiceBinding)binding).invoiceRecyclerView.setAdapter(invoiceAdapter);

        // Must run after the adapter is assigned, because loadInvoices calls
        // invoiceAdapter.notifyDataSetChanged straight away.
        loadInvoices();

        ((ActivitySmsinvoiceBinding)binding).contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the buttons; otherwise the counter shows the string length,
                // e.g. "abc" gives "3/1000". The 1000 is only displayed here, not enforced.
                if(TextUtils.isEmpty(s.toString())) {
                    setButtonsEnabled(false);
                    ((ActivitySmsinvoiceBinding)binding).wordCountText.setText("0/1000");
                } else {
                    setButtonsEnabled(true);
                    ((ActivitySmsinvoiceBinding)binding).wordCountText.setText(s.toString().length()+"/1000");
                }
            }
        });
        ((ActivitySmsinvoiceBinding)binding).contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the input has text to scroll, the parent is asked not to intercept, so a
                // drag scrolls the input instead of the surrounding layout.
                if (canScroll(((ActivitySmsinvoiceBinding)binding).contentInput)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Masking drops the pointer-index bits so only the action is compared; lifting the
                // finger hands touch interception back to the parent.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself (cursor
                // placement, focus).
                return false;
            }
        });

        ((ActivitySmsinvoiceBinding)binding).clearLayout.setOnClickListener(this::onClearClick);
        ((ActivitySmsinvoiceBinding)binding).pasteLayout.setOnClickListener(this::onPasteClick);
        ((ActivitySmsinvoiceBinding)binding).confirmButton.setOnClickListener(this::onConfirmClick);
        ((ActivitySmsinvoiceBinding)binding).confirmButton.setClickable(false);
    }

    private void onHelpClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "短信发票"+"-"+"帮助说明");
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // The help page URL comes from AppPreferences and reaches WebViewActivity as the "url"
        // extra.
        intent.putExtra("url", AppPreferences.getInstance().getSmsInvoiceHelpUrl());
        startActivity(intent);
    }

    private void onPasteClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "短信发票"+"-"+"粘贴");
        pasteClipboardText();
    }

    /**
     * Scroll range is laid-out text height minus visible height (view height less top and bottom
     * compound padding). E.g. text 600, view 400, padding 20+20: visible 360, range 240.
     */
    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY(); // 获取垂直滚动的位置
        int scrollRange = editText.getLayout().getHeight() - // 获取总高度
                (editText.getHeight() - editText.getCompoundPaddingTop() - // 可视区域的高度
                        editText.getCompoundPaddingBottom());
        // A range of exactly zero means the text fills the visible area exactly, so there is
        // nothing to scroll.
        if(scrollRange == 0) return false;
        // With range 240 and scrollY 0, 0 < 239 holds, so true. A negative range (short text)
        // gives false when scrollY is 0.
        return ((scrollY > 0) || (scrollY < scrollRange - 1)); // 判断是否可以滚动
    }

    /**
     * Clears and notifies first so old rows vanish while the request is pending; onSuccess only
     * fills items, and onFinish hands the filled list to the adapter.
     */
    private void loadInvoices() {
        items.clear();
        invoiceAdapter.notifyDataSetChanged();
        InvoiceDao.getInvoicesByFolder(pageName).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetInvoicesResponse>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        invoiceAdapter.setNewData(items);
                    }

                    @Override
                    public void onSuccess(GetInvoicesResponse response) {
                        // Collects one header per distinct FormatDate in order of first
                        // appearance; contains relies on InvoiceDateHeader2's equality to drop
                        // repeats.
                        List<InvoiceDateHeader2> entries = new ArrayList<>();
                        for(int i=0;i<response.Data.DataList.size();i++) {
                            InvoiceItemModel currentInvoiceItemModel = response.Data.DataList.get(i);
                            InvoiceDateHeader2 invoiceDate = new InvoiceDateHeader2(currentInvoiceItemModel.FormatDate);
                            if(!entries.contains(invoiceDate)) {
                                entries.add(invoiceDate);
                            }
                        }
                        // For each header, adds the header and then every invoice with that date,
                        // counting them into the title. E.g. dates A, B, A give header "A(2张)"
                        // with invoices 0 and 2, then "B(1张)" with invoice 1.
                        for(int i=0;i<entries.size();i++) {
                            items.add(entries.get(i));
                            for(int j=0;j<response.Data.DataList.size();j++) {
                                if(entries.get(i).date.equals(response.Data.DataList.get(j).FormatDate)) {
                                    // j is the invoice's index in the response list, not its
                                    // position in items.
                                    InvoiceItemEntry item = new InvoiceItemEntry(response.Data.DataList.get(j), j);
                                    items.add(item);
                                    entries.get(i).count++;
                                    entries.get(i).title = entries.get(i).date +"(" + entries.get(i).count+"张)";
                                }
                            }
                        }
                    }
                });
    }

    private void onClearClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "短信发票"+"-"+"清空");
        ((ActivitySmsinvoiceBinding)binding).contentInput.setText("");
    }

    private void onConfirmClick(View view) {
        MobclickAgent.onEvent(getContext(), "click", "短信发票"+"-"+"确认收取");
        // Hides the soft keyboard before the loading dialog appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        loadingDialog = new LoadingDialog2(SMSInvoiceActivity.this, "正在收取");
        loadingDialog.show();
        CreateInvoiceByShortMessageRequest request = new CreateInvoiceByShortMessageRequest();
        request.setText(((ActivitySmsinvoiceBinding)binding).contentInput.getText().toString());
        // InvoiceProperty is set to 2 only while the session reports syncing; otherwise the
        // request keeps its default.
        if(UserSession.getInstance().isSyncing()) {
            request.InvoiceProperty = 2;
        }
        InvoiceApi2.getInstance().createInvoiceByShortMessage(request).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<BatchCreateInvoiceResponse>() {
                    // Dismisses the loading dialog whenever the callback shows a message, in
                    // addition to the dismissal in onSuccess.
                    @Override
                    protected void showMessage(String message) {
                        super.showMessage(message);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BatchCreateInvoiceResponse response) {
                        // Only ResCode 1000 produces a toast; any other code just dismisses the
                        // dialog. Data counts as inserted, Fails as already existing; null or
                        // empty lists count as zero.
                        if(response.ResCode == 1000) {
                            int insertInvoiceCount = 0;
                            int duplicateInvoiceCount = 0;
                            if(response.Data != null && response.Data.size() > 0) {
                                insertInvoiceCount = response.Data.size();
                            }
                            if(response.Fails != null && response.Fails.size() > 0) {
                                duplicateInvoiceCount = response.Fails.size();
                            }
                            // Both zero gives "未获取到发票"; e.g. 3 inserted and 1 failed gives
                            // "新增3张,已存在1张", and exactly one of the three messages is chosen.
                            if(insertInvoiceCount == 0 && duplicateInvoiceCount == 0) {
                                toastHelper.show("未获取到发票");
                            }
                            if(insertInvoiceCount != 0 && duplicateInvoiceCount != 0) {
                                toastHelper.show("新增"+insertInvoiceCount+"张,已存在"+duplicateInvoiceCount+"张");
                            } else if(insertInvoiceCount != 0 && duplicateInvoiceCount == 0) {
                                toastHelper.show("新增"+insertInvoiceCount+"张");
                            } else if(insertInvoiceCount == 0 && duplicateInvoiceCount != 0) {
                                toastHelper.show("已存在"+duplicateInvoiceCount+"张");
                            }
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 更新按钮样式
     */
    private void setButtonsEnabled(boolean enabled) {
        ((ActivitySmsinvoiceBinding)binding).confirmButton.setClickable(enabled);
        // Only the confirm button's clickability changes here; the clear layout stays clickable
        // and only its text colour and icon switch.
        if(enabled) {
            ((ActivitySmsinvoiceBinding)binding).confirmButton.setBackgroundResource(R.drawable.bg_sms_invoice_button_blue);
            ((ActivitySmsinvoiceBinding)binding).clearText.setTextColor(getResources().getColor(R.color.black));
            ((ActivitySmsinvoiceBinding)binding).clearIcon.setImageDrawable(getDrawable(R.drawable.eip_sms_invoice_clear_blue));
        } else {
            ((ActivitySmsinvoiceBinding)binding).confirmButton.setBackgroundResource(R.drawable.bg_sms_invoice_button_gray);
            ((ActivitySmsinvoiceBinding)binding).clearText.setTextColor(getResources().getColor(R.color.eip_color_sms_invoice_gray));
            ((ActivitySmsinvoiceBinding)binding).clearIcon.setImageDrawable(getDrawable(R.drawable.eip_sms_invoice_clear_gray));
        }
    }

    /**
     * 粘贴到输入框
     */
    private void pasteClipboardText() {
        // With focus, the clipboard text plus "\n\r" is inserted at the selection end, and an
        // empty clipboard does nothing. Without focus, it replaces empty input or is appended
        // after a "\n\r" separator.
        if(((ActivitySmsinvoiceBinding)binding).contentInput.hasFocus()) {
            int position = ((ActivitySmsinvoiceBinding)binding).contentInput.getSelectionEnd();
            Editable editable = ((ActivitySmsinvoiceBinding)binding).contentInput.getText();
            if(TextUtils.isEmpty(ClipboardUtils.getText())) { return; }
            editable.insert(position, ClipboardUtils.getText()+"\n\r");
        } else {
            if(TextUtils.isEmpty(((ActivitySmsinvoiceBinding)binding).contentInput.getText())) {
                ((ActivitySmsinvoiceBinding)binding).contentInput.setText(ClipboardUtils.getText());
            } else {
                ((ActivitySmsinvoiceBinding)binding).contentInput.setText(((ActivitySmsinvoiceBinding)binding).contentInput.getText().toString()+"\n\r"+ClipboardUtils.getText());
            }
        }
    }

    /**
     * Runs on the main thread for posted BundleKeys events, reloading the list only when the value
     * is a Token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(BundleKeys bundleKeys) {
        if(bundleKeys.value instanceof Token) {
            loadInvoices();
        }
    }
}
