/*
 * Lets the user turn a photographed receipt or invoice into a saved invoice record. initData reads
 * a picture path and an optional serialized InvoiceItemModel from the intent, then calls
 * bindViews, bindListeners and initByCategory in that order, because each step uses the views or
 * the date picker made by the step before. For every category code except 999, initByCategory
 * sends the compressed picture as a multipart form to createInvoiceByImageResult, then replaces
 * invoiceItem with the response and pre-fills the form from it. Tapping the top-bar upload button
 * checks the amount and date, then either posts the picture with the form values as a new record
 * (code 999) or sends the edited model through updateInvoice. A successful save stores the result
 * in the session under "temp", opens InvoiceDetailsActivity at index 0 and finishes this screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.io.EOFException;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import api.InvoiceApi;
import api.InvoiceApi2;

import app.constant.BundleKeys;
import app.constant.Token;

import app.session.TokenRefreshException;

import logging.Logger;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.InvoiceTitleRequest;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceAdapter;
import ltd.deepblue.eip.utils.InputUtils;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.db.DbException;
import ltd.deepblue.eip.util.DatePickerUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.PinchImageView;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.InvoiceTypeDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * topBar, toastHelper, addDisposable and getContext are not declared in this class, so they come
 * from the DataBindingActivity hierarchy; getLayoutId and initData are the hooks that base class
 * calls.
 */
public class UploadInvoiceActivity extends DataBindingActivity<ViewDataBinding> {

    /**
     * Intent extra keys written by start and read back by initData.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_MODEL = "model";

    /**
     * Either extra may be null, but initData finishes at once unless the path is non-empty or the
     * model carries a picture.
     */
    public static void start(Activity activity, String path, InvoiceItemModel invoiceItemModel) {
        Intent intent = new Intent(activity, UploadInvoiceActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_MODEL, invoiceItemModel);
        activity.startActivity(intent);
    }

    private RadioButton unitRadio;
    private TextView makeDateButton;
    private TextView rephotographText;
    private TextView typeNameText;
    private TextView sumText;
    private TextView makeDateText;
    private EditText sumEdit;
    private EditText remarksEdit;
    private LinearLayout selectLayout;
    private RelativeLayout typeLayout;
    private LinearLayout makeDateSelectLayout;
    private Button uploadButton;
    private RelativeLayout sumLayout;
    private EditText invoiceCodeEdit;
    private EditText invoiceNumberEdit;
    private EditText countEdit;
    private RelativeLayout invoiceCodeLayout;
    private RelativeLayout invoiceNumberLayout;
    private RelativeLayout makeDateLayout;
    private RelativeLayout countLayout;
    private View sumDivider;
    private View invoiceCodeDivider;
    private View invoiceNumberDivider;
    private View makeDateDivider;
    private View countDivider;
    private RelativeLayout trainNumberLayout;
    private RelativeLayout trainDepartureLayout;
    private RelativeLayout trainDestinationLayout;
    private RelativeLayout passengerNameLayout;
    private EditText trainNumberEdit;
    private EditText trainDepartureEdit;
    private EditText trainDestinationEdit;
    private EditText passengerNameEdit;
    private View trainNumberDivider;
    private View trainDepartureDivider;
    private View trainDestinationDivider;
    private View passengerNameDivider;
    private TextView ocrTipsText;
    private PinchImageView pictureView;
    /**
     * One dialog reference shared by uploadNewInvoice and uploadTrainInvoice; each one creates it
     * in onStart and dismisses it when its request ends.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Starts as the intent's model, or an empty model when that extra is absent. It is swapped for
     * the server's copy after recognition or upload, so later reads of category code, validate
     * status or flags see server data.
     */
    private InvoiceItemModel invoiceItem;
    private InvoiceAdapter adapter;
    /**
     * Default is "-1" until the type dialog or recognition sets it. Because "-1" is not empty,
     * updateInvoice writes it into the model even when the user never picks a type.
     */
    private String invoiceType = "-1";
    /**
     * Comes from the intent, or from the model's picture when the path extra is empty. Every
     * upload path compresses the file it names.
     */
    private String picturePath = null;
    /**
     * Built in bindListeners. Both date click handlers show it, and recognition moves it to the
     * recognized date.
     */
    private TimePickerView datePicker;
    /**
     * Recomputed on every upload tap: 1 when unitRadio is checked, 2 otherwise. It is sent as the
     * InvoiceProperty form part or set on the model.
     */
    private int invoiceProperty = 1;

    /**
     * Layout for the standard invoice form: it shows the amount, code, number and date rows with
     * their dividers and hides all four train rows. It reads invoiceItem at call time, so the
     * caller must make sure the model is non-null first.
     */
    private void showStandardInvoiceViews() {
        sumLayout.setVisibility(View.VISIBLE);
        invoiceCodeLayout.setVisibility(View.VISIBLE);
        invoiceNumberLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);

        sumDivider.setVisibility(View.VISIBLE);
        invoiceCodeDivider.setVisibility(View.VISIBLE);
        invoiceNumberDivider.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);
        countDivider.setVisibility(View.VISIBLE);

        sumEdit.setHint("请输入价税合计");

        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);

        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);

        // For validate status 1, 8 or 4, the amount, code, number and date inputs are disabled so
        // those values cannot be edited here.
        if (invoiceItem.getInvoiceValidate() == 1
                || invoiceItem.getInvoiceValidate() == 8
                || invoiceItem.getInvoiceValidate() == 4
        ) {
            sumDivider.setEnabled(false);
            sumEdit.setEnabled(false);
            invoiceCodeEdit.setEnabled(false);
            invoiceCodeLayout.setEnabled(false);
            invoiceCodeDivider.setEnabled(false);
            invoiceNumberEdit.setEnabled(false);
            invoiceNumberLayout.setEnabled(false);
            invoiceNumberDivider.setEnabled(false);
            makeDateButton.setEnabled(false);

            makeDateDivider.setEnabled(false);
            makeDateLayout.setEnabled(false);

            // Hiding the date select area removes one of the taps that opens the picker, along
            // with the disabled date button and row.
            makeDateSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Train layout: the code and number rows are hidden, the count, amount and date rows are
     * shown, and the amount label and hint switch to the ticket-price strings. The train detail
     * rows stay hidden, as in the other layouts.
     */
    private void showTrainTicketViews() {
        invoiceCodeDivider.setVisibility(View.GONE);
        invoiceNumberDivider.setVisibility(View.GONE);
        invoiceCodeLayout.setVisibility(View.GONE);
        invoiceNumberLayout.setVisibility(View.GONE);
        countLayout.setVisibility(View.VISIBLE);

        countDivider.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);

        sumDivider.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);

        sumText.setText(R.string.eip_ticket_price);
        sumEdit.setHint(R.string.eip_ticket_price_hint);

        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);

        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);
    }

    /**
     * Same as the train layout except that the code and number rows stay visible, so both can be
     * entered or pre-filled.
     */
    private void showTaxiTicketViews() {
        invoiceCodeDivider.setVisibility(View.VISIBLE);
        invoiceNumberDivider.setVisibility(View.VISIBLE);
        invoiceCodeLayout.setVisibility(View.VISIBLE);
        invoiceNumberLayout.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.VISIBLE);

        countDivider.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        sumDivider.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);

        makeDateDivider.setVisibility(View.VISIBLE);

        sumText.setText(R.string.eip_ticket_price);
        sumEdit.setHint(R.string.eip_ticket_price_hint);

        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);

        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);
    }

    /**
     * Maps the current category code to a camera mode (901 gives 2, 900 gives 0, anything else
     * gives 1) and opens TakePhotoActivity with it. It then finishes this screen, so the new photo
     * is not delivered back here.
     */
    private void openCamera(View view) {
        int type;
        if (invoiceItem.getInvoiceCategoryCode().equals("901")) {
            type = 2;
        } else if (invoiceItem.getInvoiceCategoryCode().equals("900")) {
            type = 0;
        } else {
            type = 1;
        }
        TakePhotoActivity.start(this, type);
        finish();
    }

    /**
     * The picker's setup and its date callback are in DatePickerUtils. The instance must exist
     * before any date row is tapped.
     */
    private void createDatePicker() {
        datePicker = DatePickerUtils.createDatePicker(this);
    }

    /**
     * Looks up every view used later; bindListeners and initByCategory rely on these fields, so
     * this runs first. It also loads the picture into the zoomable image view.
     */
    private void bindViews() {
        selectLayout = ((LinearLayout) findViewById(R.id.btn_select));
        typeLayout = ((RelativeLayout) findViewById(R.id.btn_type));
        makeDateSelectLayout = ((LinearLayout) findViewById(R.id.btn_make_date_select));
        typeNameText = ((TextView) findViewById(R.id.tv_type_name));
        sumText = ((TextView) findViewById(R.id.tv_sum));
        makeDateText = ((TextView) findViewById(R.id.tv_make_date));
        // Hidden from the start; openCamera only runs if something else makes this text visible.
        rephotographText = findViewById(R.id.tv_rephotograph);
        rephotographText.setVisibility(View.GONE);
        unitRadio = (RadioButton) findViewById(R.id.rbUnit);

        sumLayout = findViewById(R.id.rl_sum);
        invoiceCodeLayout = findViewById(R.id.rl_invoice_code);
        invoiceNumberLayout = findViewById(R.id.rl_invoice_number);
        makeDateLayout = findViewById(R.id.rl_make_date);

        sumDivider = findViewById(R.id.v_sum);
        invoiceCodeDivider = findViewById(R.id.v_invoice_code);
        invoiceNumberDivider = findViewById(R.id.v_invoice_number);
        makeDateDivider = findViewById(R.id.v_make_date);

        countLayout = findViewById(R.id.rl_count);
        countDivider = findViewById(R.id.v_count);

        trainNumberEdit = findViewById(R.id.ed_train_number);
        trainDepartureEdit = findViewById(R.id.ed_train_departure);
        trainDestinationEdit = findViewById(R.id.ed_train_destination);
        passengerNameEdit = findViewById(R.id.ed_passenger_name);

        trainNumberLayout = findViewById(R.id.rl_train_number);
        trainDepartureLayout = findViewById(R.id.rl_train_departure);
        trainDestinationLayout = findViewById(R.id.rl_train_destination);
        passengerNameLayout = findViewById(R.id.rl_passenger_name);

        trainNumberDivider = findViewById(R.id.v_train_number);
        trainDepartureDivider = findViewById(R.id.v_train_departure);
        trainDestinationDivider = findViewById(R.id.v_train_destination);
        passengerNameDivider = findViewById(R.id.v_passenger_name);

        ocrTipsText = findViewById(R.id.tvOCRTips);

        pictureView = findViewById(R.id.iv_pic);
        remarksEdit = findViewById(R.id.ed_remarks);
        sumEdit = findViewById(R.id.ed_sum);
        InputUtils.setupAmountInput(sumEdit);
        invoiceCodeEdit = findViewById(R.id.ed_invoice_code);
        invoiceNumberEdit = findViewById(R.id.ed_invoice_number);

        countEdit = findViewById(R.id.ed_count);
        InputUtils.setupCountInput(countEdit);

        makeDateButton = findViewById(R.id.btn_make_date);
        makeDateLayout = findViewById(R.id.rl_make_date);

        if (!TextUtils.isEmpty(picturePath)) {
            ImageLoader.loadImage(pictureView, picturePath);
        }

        // While the session is syncing, the property row and its divider are hidden and unitRadio
        // is unchecked. Every upload then sends invoiceProperty 2.
        if (UserSession.getInstance().isSyncing()) {
            findViewById(R.id.btn_property).setVisibility(View.GONE);
            findViewById(R.id.v_property_divide_line).setVisibility(View.GONE);
            unitRadio.setChecked(false);
        }
    }

    /**
     * Hides the soft keyboard first so it does not cover the picker. The picker is always anchored
     * on makeDateButton, whatever view was tapped.
     */
    private void showDatePicker(View view) {
        KeyboardUtils.hideKeyboard(view);

        datePicker.show(makeDateButton);
    }

    /**
     * Reads all form values trimmed, checks them, then picks the upload path. An amount that is
     * empty, or spelled exactly "0", "0.", "0.0" or "0.00", is rejected with a toast. The check
     * compares text, so "00" or "0.000" would pass. The date is read from the button text, so an
     * empty button also stops the upload.
     */
    private void onUploadClick(View view) {
        String sum = sumEdit.getText().toString().trim();
        String remarks = remarksEdit.getText().toString().trim();

        String invoiceCode = invoiceCodeEdit.getText().toString().trim();
        String invoiceNumber = invoiceNumberEdit.getText().toString().trim();

        String makeDate = makeDateButton.getText().toString().trim();

        String typeName = typeNameText.getText().toString().trim();

        if (TextUtils.isEmpty(sum) || sum.equals("0") || sum.equals("0.") || sum.equals("0.0") || sum.equals("0.00")) {
            toastHelper.showRes(R.string.eip_sum_not_null_tips);
            return;
        }

        if (TextUtils.isEmpty(makeDate)) {
            toastHelper.show("请填写开票日期");
            return;
        }

        if (unitRadio.isChecked()) {
            invoiceProperty = 1;
        } else {
            invoiceProperty = 2;
        }

        // Only code 999 posts a new record together with the picture; every other code updates the
        // model already returned by the server.
        if (invoiceItem.getInvoiceCategoryCode().equals("999")) {
            uploadTrainInvoice(sum, remarks, typeName, makeDate);
        } else {
            updateInvoice(sum, remarks, typeName, invoiceCode, invoiceNumber, makeDate);
        }

    }

    /**
     * Same as showDatePicker, but here the picker is anchored on the tapped view.
     */
    private void onMakeDateClick(View view) {
        KeyboardUtils.hideKeyboard(view);

        datePicker.show(view);
    }

    /**
     * Cancel handler for showRecognizedDialog. The screen closes only when close is true; every
     * call shown here passes false, so nothing happens here.
     */
    private void onPaperInvoiceConfirm(boolean close, View view) {
        if (close) {
            finish();
        }
    }

    /**
     * Creates the date picker before wiring the date click handlers that show it. The upload
     * button is added to the inherited top bar.
     */
    private void bindListeners() {
        createDatePicker();

        makeDateLayout.setOnClickListener(this::showDatePicker);
        selectLayout.setOnClickListener(this::onTypeClick);
        typeLayout.setOnClickListener(this::onTypeClick);

        uploadButton = topBar.addRightTextButton("上传", QMUIViewHelper.generateViewId());
        uploadButton.setOnClickListener(this::onUploadClick);
        makeDateButton.setOnClickListener(this::onMakeDateClick);
        sumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns the upload button on or off as the amount text becomes non-empty or empty.
                // Until the first edit, the button keeps the state that addRightTextButton gives
                // it.
                uploadButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        invoiceCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 发票代码符合电子发票格式时提示
                if (s.length() == 12 && s.charAt(0) == '0' && s.charAt(10) == '1' && s.charAt(11) == '1') {
                    showRecognizedDialog(false);
                }
            }
        });
        rephotographText.setOnClickListener(this::openCamera);
    }

    /**
     * Callback from InvoiceTypeDialog. The category code argument is not used; only the type id
     * and its display name are kept.
     */
    private void onTypeSelected(String invoiceCategoryCode, String invoiceType, String typeName) {
        this.invoiceType = invoiceType;
        typeNameText.setText(typeName);
    }

    /**
     * Copies the form onto invoiceItem and sends the whole model. Non-empty amount, code, type
     * name, type and number overwrite the model's values, while empty ones keep what the server
     * returned. Remarks and property are always overwritten, even with an empty value. The date is
     * copied only when it starts with "2", which means a year-first value.
     */
    private void updateInvoice(String sum, String remarks, String typeName, String invoiceCode, String invoiceNumber, String makeDate) {
        if (!TextUtils.isEmpty(sum)) {
            invoiceItem.setAmount(sum);
        }
        invoiceItem.setInvoicePurpose(remarks);
        invoiceItem.setInvoiceProperty(invoiceProperty);

        if (!TextUtils.isEmpty(invoiceCode)) {
            invoiceItem.setInvoiceCode(invoiceCode);
        }

        if (!TextUtils.isEmpty(typeName)) {
            invoiceItem.setInvoiceTypeName(typeName);
        }

        if (!TextUtils.isEmpty(invoiceType)) {
            invoiceItem.setInvoiceType(invoiceType);
        }

        if (!TextUtils.isEmpty(invoiceNumber)) {
            invoiceItem.setInvoiceNumber(invoiceNumber);
        }

        if (!TextUtils.isEmpty(makeDate) && makeDate.startsWith("2")) {
            invoiceItem.setInvoiceDate(makeDate);
        }

        // The session's current folder, when present and with a non-empty id, becomes the record's
        // folder.
        InvoiceFolderModel folder = UserSession.getInstance().getInvoiceFolder();
        if (folder != null && !TextUtils.isEmpty(folder.getId())) {
            invoiceItem.setInvoiceFolderId(folder.getId());
        }

        // Empty or non-numeric count text throws, so count stays 0; "abc" and "0" both reset the
        // field to "1" with the cursor after it. A value such as "-3" parses and is kept.
        int count = 0;
        try {
            count = Integer.valueOf(countEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 0) {
            countEdit.setText("1");
            countEdit.setSelection(1);
        }
        // Read after the reset above, so an invalid count is sent as "1".
        invoiceItem.InvoiceCount = countEdit.getText().toString();

        // The success toast shows on any success. The details screen opens, and this screen
        // closes, only when the response carries Data.
        InvoiceApi2.getInstance().updateInvoice(invoiceItem).compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<UpdateInvoiceResponse>(this) {
                    @Override
                    public void onSuccess(UpdateInvoiceResponse res) {
                        toastHelper.showRes(R.string.eip_success);

                        if (res != null && res.Data != null) {
                            List<InvoiceItemModel> list = new ArrayList<>();
                            list.add(res.getData());

                            // "temp" is the session key that InvoiceDetailsActivity reads; the
                            // single item sits at index 0.
                            UserSession.getInstance().putInvoiceItems("temp", list);
                            InvoiceDetailsActivity.openDetails(UploadInvoiceActivity.this, "temp", 0);
                            finish();
                        }
                    }
                });
    }

    /**
     * Confirm dialog suggesting a PDF import instead of a photo. Its positive button opens the
     * help page, and cancel goes to onPaperInvoiceConfirm with the given close flag.
     */
    private void showRecognizedDialog(boolean close) {
        new ConfirmDialog(getContext()).setTitle("识别到电子发票").setMessage("如你拥有电子发票PDF文件，建议选择文件导入")
                .setCancelClickListener(view -> onPaperInvoiceConfirm(close, view))
                .setPositiveButton("帮助说明", this::onHelpClick).build(R.style.Base_Dialog2).show();
    }

    /**
     * Loads the type tree from the server on the first tap, stores it in the session and then
     * shows the dialog. Later taps reuse the cached tree, so no request is made.
     */
    private void onTypeClick(View view) {
        if (UserSession.getInstance().getInvoiceTypes() == null) {
            InvoiceApi.getApi().getChargeTypeTree(new InvoiceTitleRequest()).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<NewInvoiceTypesModel>() {
                @Override
                public void onSuccess(NewInvoiceTypesModel body) {
                    UserSession.getInstance().setInvoiceTypes(body);
                    new InvoiceTypeDialog(
                            UploadInvoiceActivity.this,
                            body,
                            UploadInvoiceActivity.this::onTypeSelected).show();
                }
            });
        } else {
            new InvoiceTypeDialog(this, UserSession.getInstance().getInvoiceTypes(), this::onTypeSelected).show();
        }
    }

    /**
     * Compresses the picture to within AppConfig.maxImageSize on both sides; if no file results,
     * it shows a toast and closes the screen. The form sends the file, WithoutUser=true and, when
     * present, the category code. Recognition results only fill the form, and nothing is saved
     * until the user taps upload. loadingMessage must already be set because it is read when the
     * observer is built.
     */
    private void recognizePictureTicket() {
        String picturePath2 = picturePath;
        long maxSize = AppConfig.maxImageSize;
        File file = ThreadUtils.compressImage(picturePath2, (int) maxSize, (int) maxSize);
        if (file == null || !file.exists()) {
            toastHelper.showRes(R.string.eip_update_pic_fail);
            finish();
            return;
        }

        okhttp3.MediaType mediaType = MediaType.parse("image/*");
        okhttp3.RequestBody fileRequestBody = okhttp3.RequestBody.create(mediaType, file);
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        builder.setType(okhttp3.MultipartBody.FORM);
        builder.addFormDataPart("File", file.getName(), fileRequestBody);
        builder.addFormDataPart("WithoutUser", "true");

        if (invoiceItem.getInvoiceCategoryCode() != null) {
            builder.addFormDataPart("InvoiceCategoryCode", invoiceItem.getInvoiceCategoryCode());
        }

        addDisposable((ApiObserver) InvoiceApi2.getInstance()
                .createInvoiceByImageResult(builder.build())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<CreateInvoiceResponse>(getContext(), loadingMessage) {

                    @Override
                    public void onSuccess(CreateInvoiceResponse res) {
                        // res.Data is read without a null check here.
                        boolean recognized = res.Data.HasRecognition;
                        String message;
                        if (recognized) {
                            // This switch still sees the category the screen opened with, because
                            // invoiceItem is replaced only further down.
                            switch (invoiceItem.getInvoiceCategoryCode()) {
                                case "901":
                                    message = "识别到的士票信息，若信息有误，请重新拍照或手工填写";
                                    break;
                                case "900":
                                    message = "识别到火车票信息，若信息有误，请重新拍照或手工填写";
                                    break;
                                case "10":
                                    message = "识别到发票信息，若信息有误，请重新拍照或手工填写";
                                    // Only code 10 with a successful recognition shows the second
                                    // tips view.
                                    findViewById(R.id.tvOCRTips1).setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    message = "识别到发票信息，若信息有误，请重新拍照或手工填写";
                            }
                        } else {
                            switch (invoiceItem.getInvoiceCategoryCode()) {
                                case "901":
                                    message = "未识别到的士票信息，请重新拍照或手工填写";
                                    break;
                                case "900":
                                    message = "未识别到火车票信息，请重新拍照或手工填写";
                                    break;
                                case "10":
                                    message = "未识别到发票信息，请重新拍照或手工填写";
                                    break;
                                default:
                                    message = "未识别到发票信息，请重新拍照或手工填写";
                            }
                        }
                        ocrTipsText.setText(message);
                        ocrTipsText.setVisibility(View.VISIBLE);
                        InvoiceItemModel invoice = res.getData();
                        // From here on, invoiceItem and invoiceType come from the server, so a
                        // later upload sends the server's values, not the intent's.
                        invoiceItem = invoice;
                        invoiceType = invoice.InvoiceType;
                        // A zero amount is not written, so the field stays empty with its hint,
                        // and the upload check still asks for a value.
                        if (invoice.Amount.doubleValue() != 0) {
                            sumEdit.setText(invoice.Amount.toString());
                        }
                        makeDateButton.setText(invoice.InvoiceDate);
                        typeNameText.setText(invoice.InvoiceTypeName);
                        // This setText runs the code watcher, which can open the
                        // electronic-invoice dialog.
                        invoiceCodeEdit.setText(invoice.InvoiceCode);
                        invoiceNumberEdit.setText(invoice.getInvoiceNumber());
                        countEdit.setText(invoice.InvoiceCount);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date;
                        try {
                            //注意格式需要与上面一致，不然会出现异常
                            date = sdf.parse(invoice.InvoiceDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // When the date is missing or not in yyyy-MM-dd form, the picker falls
                            // back to the current date; the button still shows the raw text.
                            date = new Date();
                        }
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        // Makes the picker open on the recognized date.
                        datePicker.setDate(c);
                    }

                }));
    }

    /**
     * Set by initByCategory just before recognizePictureTicket, which passes it to ApiObserver as
     * the loading text.
     */
    String loadingMessage;

    /**
     * Picks the form layout and the first network step from the category code. Codes 901 and 898
     * use the taxi layout, 900 the train layout and 10 the standard layout, and each of those runs
     * recognition. Code 999 shows the standard layout and sends nothing until upload is tapped.
     * Any other code starts uploadNewInvoice, then shows the standard layout.
     */
    private void initByCategory() {
        if (invoiceItem == null) {
            invoiceItem = new InvoiceItemModel();
        }

        switch (invoiceItem.getInvoiceCategoryCode()) {
            case "901":
                showTaxiTicketViews();
                loadingMessage = "正在识别的士票信息";
                recognizePictureTicket();
                break;
            case "898":
                showTaxiTicketViews();
                loadingMessage = "正在识别发票信息";
                recognizePictureTicket();
                break;
            case "900":
                showTrainTicketViews();
                loadingMessage = "正在识别火车票信息";
                recognizePictureTicket();
                break;
            case "10":
                showStandardInvoiceViews();
                loadingMessage = "正在识别发票信息";
                recognizePictureTicket();
                break;
            case "999":
                showStandardInvoiceViews();
                break;
            default:
                uploadNewInvoice();
                showStandardInvoiceViews();
                break;
        }
    }

    /**
     * Sends the same form as recognizePictureTicket, but always includes the category code, and
     * handles the reply with a plain DisposableObserver that runs its own loading dialog. Unlike
     * recognition, the server's reply decides what happens next: a duplicate prompt, a direct jump
     * to details, an import suggestion, or pre-filled paper-invoice fields.
     */
    private void uploadNewInvoice() {
        String picturePath2 = picturePath;
        long maxSize = AppConfig.maxImageSize;
        File file = ThreadUtils.compressImage(picturePath2, (int) maxSize, (int) maxSize);
        if (file == null || !file.exists()) {
            toastHelper.showRes(R.string.eip_update_pic_fail);
            finish();
            return;
        }

        okhttp3.MediaType mediaType = MediaType.parse("image/*");

        okhttp3.RequestBody fileRequestBody = okhttp3.RequestBody.create(mediaType, file);

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        builder.setType(okhttp3.MultipartBody.FORM);
        builder.addFormDataPart("File", file.getName(), fileRequestBody);
        builder.addFormDataPart("WithoutUser", "true");

        builder.addFormDataPart("InvoiceCategoryCode", invoiceItem.getInvoiceCategoryCode());

        addDisposable(InvoiceApi2.getInstance()
                .createInvoiceByImageResult(builder.build())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<CreateInvoiceResponse>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog = new LoadingDialog2(UploadInvoiceActivity.this, R.style.dialog_for_loading);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(CreateInvoiceResponse o) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Data from the reply replaces invoiceItem only when present. With no
                        // data, the only effect is that the loading dialog is dismissed.
                        InvoiceItemModel data = o.getData();
                        if (data != null) {
                            invoiceItem = data;
                        }
                        if (data != null) {
                            int resCode = o.ResCode;
                            if (1054 == resCode) {
                                // 数据重复
                                final CommonDialog dialog = new ConfirmDialog(getContext()).setTitle("该发票已存在").setCancelClickListener(this::onDialogCancel).setPositiveButton("查看", this::openExistingInvoice).build(R.style.Base_Dialog2);
                                dialog.show();
                                // The key listener is attached after show. Back dismisses the
                                // dialog and closes the screen; the handler returns false, so
                                // normal key handling still runs.
                                dialog.setOnKeyListener((dialog1, keyCode, event) -> onDialogKey(dialog, dialog1, keyCode, event));

                            } else if (1000 == resCode) {
                                // Statuses 1, 8 and 4 skip the form entirely: the returned record
                                // is stored under "temp" and shown in details.
                                if (invoiceItem.getInvoiceValidate() == 1
                                        || invoiceItem.getInvoiceValidate() == 8
                                        || invoiceItem.getInvoiceValidate() == 4
                                ) {
                                    List<InvoiceItemModel> list = new ArrayList<>();
                                    list.add(invoiceItem);
                                    UserSession.getInstance().putInvoiceItems("temp", list);
                                    InvoiceDetailsActivity.openDetails(UploadInvoiceActivity.this, "temp", 0);
                                    finish();
                                } else {
                                    if (!invoiceItem.isPaperInvoice()) {//非纸质发票
                                        showRecognizedDialog(false);
                                    } else {//纸质发票
                                        if (!TextUtils.isEmpty(invoiceItem.InvoiceCode)) {//发票代码
                                            invoiceCodeEdit.setText(invoiceItem.InvoiceCode);
                                            // Each lock flag from the server applies only when its
                                            // value was returned; an empty value leaves the field
                                            // editable.
                                            if (invoiceItem.getDisableEditInvoiceCode()) {
                                                invoiceCodeEdit.setEnabled(false);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(invoiceItem.InvoiceNumber)) {//发票号码
                                            if (invoiceItem.getDisableEditInvoiceNumber()) {
                                                invoiceNumberEdit.setEnabled(false);
                                            }
                                            invoiceNumberEdit.setText(invoiceItem.InvoiceNumber);
                                        }
                                        if (!TextUtils.isEmpty(invoiceItem.InvoiceDate)) {//开票日期
                                            if (invoiceItem.getDisableEditInvoiceDate()) {
                                                makeDateButton.setEnabled(false);
                                                makeDateLayout.setEnabled(false);
                                            }
                                            makeDateButton.setText(invoiceItem.InvoiceDate);
                                        }
                                        // A server amount of "0" or "0.00" counts as absent, so
                                        // the field keeps its hint.
                                        if (!TextUtils.isEmpty(invoiceItem.FAmount)
                                                && !invoiceItem.FAmount.equals("0")
                                                && !invoiceItem.FAmount.equals("0.00")
                                        ) {//价税合计
                                            if (invoiceItem.getDisableEditAmount()) {
                                                sumEdit.setEnabled(false);
                                            }
                                            sumEdit.setText(invoiceItem.FAmount);
                                        }
                                        // When HasCodeInfo is true, a single-button dialog lists
                                        // possible reasons why the invoice details could not be
                                        // fetched; the form stays open.
                                        if (invoiceItem.HasCodeInfo) {
                                            new ConfirmDialog(getContext())
                                                    .setMessage("(1)开票日期超过1年；\n(2)开票日期是今天，最快可以于次日获取发票信息；\n(3)不是增值税发票管理新系统开具的发票；")
                                                    .setTitle("发票信息获取失败，可能原因：")
                                                    .setSingleButton().build().show();
                                        }
                                    }
                                }
                            } else {
                                // Any other result code shows the server message and closes the
                                // screen, but only when the message is non-empty; otherwise the
                                // screen stays open with the form.
                                if (!TextUtils.isEmpty(o.getMsg())) {
                                    ToastUtils.getInstance().show(o.getMsg());
                                    finish();
                                }
                            }
                        }
                    }

                    // Network failures (HttpException, ConnectException, UnknownHostException,
                    // SocketTimeoutException) become the request-failed string, while EOFException
                    // and JsonSyntaxException become the data-failed string; other errors keep
                    // their raw message. A DbException, or an empty or null message, leaves the
                    // screen open; any other error shows a toast and closes it. The loading dialog
                    // is dismissed in every case.
                    @Override
                    public void onError(Throwable e) {
                        String errExceptionMessage = e.getMessage();
                        Logger.log(errExceptionMessage);
                        // TokenRefreshException also calls App.startTracking before the message is
                        // mapped.
                        if (e instanceof TokenRefreshException) {
                            App.getInstance().startTracking();
                        }
                        if (e instanceof HttpException || e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                            errExceptionMessage = ResourceUtils.getString(R.string.eip_request_fail);
                        } else if (e instanceof EOFException || e instanceof JsonSyntaxException) {
                            errExceptionMessage = ResourceUtils.getString(R.string.eip_data_fail);
                        }
                        if (!(e instanceof DbException) && !TextUtils.isEmpty(errExceptionMessage)) {
                            ToastUtils.getInstance().show(errExceptionMessage);
                            finish();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Key handler for the duplicate dialog; only the back key acts.
                    private boolean onDialogKey(final CommonDialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            finish();
                        }
                        return false;
                    }

                    // Cancel in the duplicate dialog closes the upload screen.
                    private void onDialogCancel(View v) {
                        finish();
                    }

                    // invoiceItem was already replaced by the reply in onNext, so this opens the
                    // record the server returned, not the intent's model.
                    private void openExistingInvoice(View v) {
                        List<InvoiceItemModel> list = new ArrayList<>();
                        list.add(invoiceItem);
                        UserSession.getInstance().putInvoiceItems("temp", list);
                        InvoiceDetailsActivity.openDetails(UploadInvoiceActivity.this, "temp", 0);

                        finish();
                    }

                }));
    }

    /**
     * Builds a new record from the picture plus form values for code 999. If compression fails it
     * only shows a toast, and unlike the other upload paths the screen stays open. Amount,
     * remarks, property, type name and type are always sent. The date, count, code, number and
     * train fields are added only when non-empty, so blank inputs are left out rather than sent
     * empty. Unlike updateInvoice, an empty count is not reset to "1".
     */
    private void uploadTrainInvoice(String amount, String remark, String typeName, String makeDate) {
        String picturePath2 = picturePath;
        long maxSize = AppConfig.maxImageSize;
        File file = ThreadUtils.compressImage(picturePath2, (int) maxSize, (int) maxSize);
        if (file == null || !file.exists()) {
            toastHelper.showRes(R.string.eip_update_pic_fail);
            return;
        }

        okhttp3.MediaType mediaType = MediaType.parse("image/*");

        okhttp3.RequestBody fileRequestBody = okhttp3.RequestBody.create(mediaType, file);

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        builder.setType(okhttp3.MultipartBody.FORM);
        builder.addFormDataPart("File", file.getName(), fileRequestBody);

        builder.addFormDataPart("Amount", amount);
        builder.addFormDataPart("InvoicePurpose", remark);
        builder.addFormDataPart("InvoiceProperty", invoiceProperty + "");
        builder.addFormDataPart("InvoiceTypeName", typeName);
        builder.addFormDataPart("InvoiceType", invoiceType);
        // LatestMode, InvoiceSource and InvoiceCategory are fixed values sent on every request
        // from this path.
        builder.addFormDataPart("LatestMode", "1");

        if (!TextUtils.isEmpty(trainNumberEdit.getText().toString())) {
            builder.addFormDataPart("TrainNumber", trainNumberEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(trainDepartureEdit.getText().toString())) {
            builder.addFormDataPart("TrainDeparture", trainDepartureEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(trainDestinationEdit.getText().toString())) {
            builder.addFormDataPart("TrainDestination", trainDestinationEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(passengerNameEdit.getText())) {
            builder.addFormDataPart("TrainUserName", passengerNameEdit.getText().toString());
        }
        // Same date rule as updateInvoice: only a value starting with "2" is sent.
        if (!TextUtils.isEmpty(makeDate) && makeDate.startsWith("2")) {
            builder.addFormDataPart("InvoiceDate", makeDate);
        }
        if (!TextUtils.isEmpty(countEdit.getText())) {
            builder.addFormDataPart("InvoiceCount", countEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(invoiceCodeEdit.getText())) {
            builder.addFormDataPart("InvoiceCode", invoiceCodeEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(invoiceNumberEdit.getText())) {
            builder.addFormDataPart("InvoiceNumber", invoiceNumberEdit.getText().toString());
        }
        builder.addFormDataPart("InvoiceSource", "4");
        builder.addFormDataPart("InvoiceCategory", "111");
        builder.addFormDataPart("InvoiceCategoryCode", invoiceItem.getInvoiceCategoryCode());

        InvoiceFolderModel folder = UserSession.getInstance().getInvoiceFolder();
        if (folder != null && !TextUtils.isEmpty(folder.getId())) {
            builder.addFormDataPart("InvoiceFolderId", folder.getId());
        }

        // The callback's onStart shows the shared loading dialog and onFinish dismisses it.
        addDisposable((ResponseCallback) InvoiceApi2.getInstance()
                .createInvoiceByImageResult(builder.build())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseCallback<CreateInvoiceResponse>() {

                    @Override
                    protected void onStart() {
                        loadingDialog = new LoadingDialog2(UploadInvoiceActivity.this, R.style.dialog_for_loading);
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(CreateInvoiceResponse res) {
                        // After the success toast, a BundleKeys<Token> event is posted on the
                        // default EventBus so its subscribers are notified. The new record then
                        // goes to the details screen under "temp".
                        toastHelper.showRes(R.string.eip_success);
                        BundleKeys<Token> key = new BundleKeys<>();
                        key.value = new Token();
                        org.greenrobot.eventbus.EventBus.getDefault().post(key);
                        List<InvoiceItemModel> list = new ArrayList<>();
                        list.add(res.getData());

                        UserSession.getInstance().putInvoiceItems("temp", list);
                        InvoiceDetailsActivity.openDetails(UploadInvoiceActivity.this, "temp", 0);
                        UploadInvoiceActivity.this.finish();
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * Opens ExternalWebViewActivity with the help URL from AppPreferences under the "url" extra.
     */
    private void onHelpClick(View helpView) {
        Intent intent = new Intent(this, ExternalWebViewActivity.class);
        intent.putExtra("url", AppPreferences.getInstance().getHelpUrl());
        startActivity(intent);
    }

    /**
     * The picture falls back to the model's picture when the path extra is empty. With neither
     * present, the screen finishes and returns before any views are bound. The three calls that
     * follow depend on each other's fields, so their order must stay as it is.
     */
    @Override
    public void initData() {
        picturePath = getIntent().getStringExtra(EXTRA_PATH);
        invoiceItem = (InvoiceItemModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (TextUtils.isEmpty(picturePath)) {
            InvoiceItem item = invoiceItem;
            if (item == null || TextUtils.isEmpty(item.getPicture())) {
                finish();
                return;
            } else {
                picturePath = invoiceItem.getPicture();
            }
        }
        bindViews();
        bindListeners();
        initByCategory();
    }

    /**
     * The layout must contain every view id that bindViews looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_upload;
    }

}
