/*
 * Previews a local PDF invoice and sends it to the server to create an invoice record. initData
 * reads the file path and optional server URL from the intent, binds the views and listeners, then
 * renders the file in the PDFView. The upload button picks one of two requests: a multipart upload
 * of the file when no server URL was passed, or a request that references that URL. Both requests
 * check the file, derive invoiceProperty from the radio button, attach the session's folder id,
 * share one loading dialog and branch on the response code. A reply of 1000 or a user's "查看"
 * choice on 1054 stores the result in UserSession under "temp" and opens InvoiceDetailsActivity.
 */
package ltd.deepblue.eip.ui.activity;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonSyntaxException;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import io.reactivex.observers.DisposableObserver;

import java.io.EOFException;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.AppConfig;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.base.BaseRequest;
import ltd.deepblue.eip.http.requestmodel.CreateInvoiceByFileRequest;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.db.DbException;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ChargeTypeDialog;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import logging.Logger;

import api.ChargeTypeApi;
import api.InvoiceApi2;

import app.session.TokenRefreshException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * Implements the PDFView listener interfaces so loadPdf can pass this activity for every callback;
 * only onError(Throwable) does any work.
 */
public class UploadInvoiceByPDFActivity extends DataBindingActivity<ViewDataBinding>
        implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener, OnErrorListener {

    private PDFView pdfView;

    /**
     * Both paths are overwritten in initData from the "pic_file_path" and "pic_service_file_url"
     * extras and may then be null; an empty or null fileUrl selects the multipart upload path.
     */
    private String filePath = "";
    private String fileUrl = "";

    /**
     * Recomputed from unitRadio just before each request: 1 when checked, 2 otherwise.
     */
    private int invoiceProperty = 1;

    /**
     * Shared by both request observers and onDestroy; each request's onStart replaces it with a
     * new instance, so only the latest dialog is dismissed.
     */
    private LoadingDialog2 loadingDialog;

    private ImageButton backButton;
    private LinearLayout selectLayout;
    private RelativeLayout typeLayout;
    private TextView typeNameView;

    private Button uploadButton;

    private RadioButton unitRadio;

    private EditText remarksEdit;

    /**
     * Stays empty until the user picks a charge type, and is sent as-is, so an empty string goes
     * to the server when nothing was chosen.
     */
    private String personChargeType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_upload_by_pdf;
    }

    /**
     * Wraps the single response item in a list and stores it under "temp", so
     * InvoiceDetailsActivity can open index 0 of that list; then closes this page.
     */
    private void openInvoiceDetails(CreateInvoiceResponse response) {
        List<InvoiceItemModel> list = new ArrayList<>();
        list.add(response.getData());
        UserSession.getInstance().putInvoiceItems("temp", list);
        InvoiceDetailsActivity.openDetails(UploadInvoiceByPDFActivity.this, "temp", 0);
        finish();
    }

    /**
     * Creates the invoice from the already uploaded fileUrl, yet still requires the local file: a
     * missing file returns with no message, and one larger than AppConfig.MAX_FILE_SIZE shows a
     * toast and returns. invoicePurpose receives the trimmed remark text from onUploadClick.
     */
    private void submitInvoiceByUrl(String invoicePurpose, String personChargeType) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.length() > AppConfig.MAX_FILE_SIZE) {
            // pdf过大
            toastHelper.showRes(R.string.eip_pdf_file_too_large);
            return;
        }
        if (unitRadio.isChecked()) {
            invoiceProperty = 1; // 公
        } else {
            invoiceProperty = 2; // 私
        }

        CreateInvoiceByFileRequest request = new CreateInvoiceByFileRequest();
        request.FileUrl = fileUrl;
        request.InvoiceProperty = invoiceProperty;
        request.InvoicePurpose = invoicePurpose;
        // InvoiceType and PersonChargeType both take the same charge type value.
        request.InvoiceType = personChargeType;
        request.WithoutUser = false;
        request.PersonChargeType = personChargeType;
        // The folder id is attached only when the session holds a folder with a non-empty id;
        // otherwise InvoiceFolderId stays unset.
        InvoiceFolderModel invoiceFolderModel = UserSession.getInstance().getInvoiceFolder();
        if (invoiceFolderModel != null && ! TextUtils.isEmpty(invoiceFolderModel.getId())) {
            request.InvoiceFolderId = invoiceFolderModel.getId();
        }
        // addDisposable keeps the subscription so the base activity can dispose of it; the cast is
        // there because subscribeWith returns the observer's own type.
        addDisposable((DisposableObserver) InvoiceApi2.getInstance().createInvoiceByFile(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new DisposableObserver<CreateInvoiceResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog = new LoadingDialog2(UploadInvoiceByPDFActivity.this, R.style.dialog_for_loading);
                        if (isFinishing()) {
                            return;
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            loadingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(CreateInvoiceResponse response) {
                        // Dismiss first so the result dialog, toast or navigation below does not
                        // appear under the spinner.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        switch (response.ResCode) {
                            // Builds the "exists" dialog: cancel just closes this page, while "查看"
                            // opens the details for response's data. If the activity is finishing
                            // or destroyed the dialog is built but never shown.
                            case 1054:
                                final CommonDialog confirmDialog = new ConfirmDialog(getContext())
                                        .setMessage("该发票已存在")
                                        .setCancelClickListener((view) -> {
                                            closePage(view);
                                        })
                                        .setConfirmButton("查看", (view) -> {
                                            openInvoiceDetails(response);
                                        }).build(R.style.Base_Dialog2);

                                if (isFinishing()) {
                                    return;
                                }
                                if (isDestroyed()) {
                                    return;
                                }
                                try {
                                    confirmDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Set after show; the back key dismisses the dialog and closes the
                                // page, and returning false leaves the key to the dialog's own
                                // handling.
                                confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        confirmDialog.dismiss();
                                        finish();
                                    }
                                    return false;
                                });
                                break;

                            // Same steps as openInvoiceDetails plus a success toast and temp file
                            // removal; finish does not destroy the activity at once, so
                            // deleteTempFile can still read the intent and filePath afterwards.
                            case 1000:
                                toastHelper.showRes(R.string.eip_success);
                                List<InvoiceItemModel> list = new ArrayList<>();
                                list.add(response.getData());
                                UserSession.getInstance().putInvoiceItems("temp", list);
                                InvoiceDetailsActivity.openDetails(UploadInvoiceByPDFActivity.this, "temp", 0);
                                finish();
                                deleteTempFile();
                                break;

                            // Any other code only shows the server message when it is non-empty;
                            // the page stays open so the user can retry.
                            default:
                                if (!TextUtils.isEmpty(response.getMsg()))
                                    ToastUtils.getInstance().show(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        Logger.log(msg);

                        if (e instanceof TokenRefreshException) {
                            App.getInstance().startTracking();
                        }

                        if (e instanceof HttpException
                                || e instanceof ConnectException
                                || e instanceof UnknownHostException
                                || e instanceof SocketTimeoutException) {
                            msg = App.getAppContext().getString(R.string.eip_request_fail);
                        }
                        if (e instanceof EOFException
                                || e instanceof JsonSyntaxException) {
                            msg = App.getAppContext().getString(R.string.eip_data_fail);
                        }
                        if (!(e instanceof DbException) && !TextUtils.isEmpty(msg)) {
                            ToastUtils.getInstance().show(msg);
                        }
                        // In this observer the loading dialog is closed after the toast, in
                        // uploadInvoiceFile's observer before it.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Looks up the views used by the other methods; when the session is syncing, the property row
     * and its divider are hidden and unitRadio is unchecked, so every request then sends
     * invoiceProperty 2.
     */
    private void bindViews() {
        pdfView = findViewById(R.id.iv_pdf_view);

        backButton = findViewById(R.id.btn_back);
        selectLayout = findViewById(R.id.btn_select);

        typeLayout = findViewById(R.id.btn_type);
        typeNameView = findViewById(R.id.tv_type_name);

        uploadButton = findViewById(R.id.btn_upload);
        unitRadio = findViewById(R.id.rbUnit);
        remarksEdit = findViewById(R.id.ed_remarks);

        if (UserSession.getInstance().isSyncing()) {
            findViewById(R.id.btn_property).setVisibility(View.GONE);
            findViewById(R.id.v_property_divide_line).setVisibility(View.GONE);
            unitRadio.setChecked(false);
        }
    }

    /**
     * Deletes the file only when the intent's "isTempFile" flag is true; the result of delete is
     * not checked.
     */
    private void deleteTempFile() {
        boolean isTempFile = getIntent().getBooleanExtra("isTempFile", false);
        if (isTempFile) {
            File file = new File(filePath);
            file.delete();
        }
    }

    /**
     * Opens on page 0 with swiping off and routes all four listener callbacks to this activity, so
     * load failures reach onError(Throwable).
     */
    private void loadPdf(File file) {
        pdfView
                .fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .onError(this)
                .enableSwipe(false)
                .load();
    }

    /**
     * Both the select row and the type row open the charge type dialog. The upload button is a
     * text button added to topBar with a fresh view id from QMUIViewHelper; the returned button
     * replaces the one found in bindViews and gets the click handler.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);

        selectLayout.setOnClickListener(this::onTypeClick);
        typeLayout.setOnClickListener(this::onTypeClick);

        int color = QMUIViewHelper.generateViewId();
        uploadButton = topBar.addRightTextButton("上传", color);
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    /**
     * Closes the page and then removes the temp file, the same order as the success path.
     */
    private void onBackClick(final View view) {
        finish();
        deleteTempFile();
    }

    /**
     * The trimmed remark becomes invoicePurpose for either request; the choice of request depends
     * only on whether fileUrl is empty.
     */
    private void onUploadClick(final View view) {
        String remark = remarksEdit.getText().toString().trim();

        if (invoiceProperty == -1) {   // 发票性质未设定
            toastHelper.showRes(R.string.eip_choose_invoice_property);
            return;
        }

        if (TextUtils.isEmpty(fileUrl)) {
            uploadInvoiceFile(remark, personChargeType);
        } else {
            submitInvoiceByUrl(remark, personChargeType);
        }
    }

    /**
     * Stores the chosen type code and shows its name in black text.
     */
    private void setChargeType(String type, String name) {
        personChargeType = type;
        typeNameView.setText(name);
        typeNameView.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
    }

    /**
     * Uses the charge types cached in UserSession when present; otherwise requests them from
     * ChargeTypeApi and shows the dialog in onSuccess, whose callback sets the same fields as
     * setChargeType inline. Both dialogs get null as their second argument.
     */
    private void onTypeClick(final View view) {
        GetPersonChargeTypesResponse personChargeTypesResponse = UserSession.getInstance().getPersonChargeTypes();
        if (personChargeTypesResponse == null) {
            BaseRequest request = new BaseRequest();
            ChargeTypeApi.getService().getPersonChargeTypes(request).compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<GetPersonChargeTypesResponse>() {
                        @Override
                        public void onSuccess(GetPersonChargeTypesResponse response) {
                            ChargeTypeDialog dialog = new ChargeTypeDialog(view.getContext(), null, response, (String type, String name) -> {
                                personChargeType = type;
                                typeNameView.setText(name);
                                typeNameView.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
                            });
                            dialog.show();
                        }
                    });
        } else {
            ChargeTypeDialog dialog = new ChargeTypeDialog(view.getContext(), null, personChargeTypesResponse, (String type, String name) -> {
                setChargeType(type, name);
            });
            dialog.show();
        }
    }

    /**
     * Uploads the PDF itself as a multipart form and creates the invoice from it. The file checks
     * and property logic match submitInvoiceByUrl, so a missing file again returns with no
     * message.
     */
    private void uploadInvoiceFile(String invoicePurpose, String personChargeType) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.length() > AppConfig.MAX_FILE_SIZE) {
            // pdf过大
            toastHelper.showRes(R.string.eip_pdf_file_too_large);
            return;
        }
        if (unitRadio.isChecked()) {
            invoiceProperty = 1; // 公
        } else {
            invoiceProperty = 2; // 私
        }
        // The part carries the application/pdf media type and the file's own name, read from disk
        // when the request body is written.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/pdf"), file);
        String fileName = file.getName();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("File", fileName, requestBody)
                .addFormDataPart("InvoicePurpose", invoicePurpose)
                .addFormDataPart("InvoiceProperty", "" + invoiceProperty)
                .addFormDataPart("PersonChargeType", personChargeType)
                .addFormDataPart("InvoiceSource", "3")
                .addFormDataPart("LatestMode", "1");
        // Adds the folder part only when the session folder has a non-empty id, as in
        // submitInvoiceByUrl.
        InvoiceFolderModel invoiceFolderModel = UserSession.getInstance().getInvoiceFolder();
        if (invoiceFolderModel != null && !TextUtils.isEmpty(invoiceFolderModel.getId())) {
            builder.addFormDataPart("InvoiceFolderId", invoiceFolderModel.getId());
        }

        // Same observer flow as submitInvoiceByUrl: loading dialog on start, then the 1054, 1000
        // and default branches on the response code.
        addDisposable((DisposableObserver) InvoiceApi2.getInstance().createInvoiceByPdf(builder.build())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new DisposableObserver<CreateInvoiceResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog = new LoadingDialog2(UploadInvoiceByPDFActivity.this, R.style.dialog_for_loading);
                        if (isFinishing()) {
                            return;
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            loadingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(CreateInvoiceResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        switch (response.ResCode) {
                            // Same "exists" dialog flow as in submitInvoiceByUrl: cancel closes
                            // the page, "查看" opens details, and the dialog is skipped if the
                            // activity is finishing or destroyed.
                            case 1054:
                                final CommonDialog confirmDialog = new ConfirmDialog(getContext())
                                        .setMessage("该发票已存在")
                                        .setCancelClickListener((view) -> {
                                            closePage(view);
                                        })
                                        .setConfirmButton("查看", (view) -> {
                                            openInvoiceDetails(response);
                                        }).build(R.style.Base_Dialog2);

                                if (isFinishing()) {
                                    return;
                                }
                                if (isDestroyed()) {
                                    return;
                                }
                                try {
                                    confirmDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                confirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        confirmDialog.dismiss();
                                        finish();
                                    }
                                    return false;
                                });
                                break;
                            // On 1000 the page navigates to details, finishes and removes the temp
                            // file, in the same order as submitInvoiceByUrl.
                            case 1000:
                                toastHelper.showRes(R.string.eip_success);
                                List<InvoiceItemModel> list = new ArrayList<>();
                                list.add(response.getData());
                                UserSession.getInstance().putInvoiceItems("temp", list);
                                InvoiceDetailsActivity.openDetails(UploadInvoiceByPDFActivity.this, "temp", 0);
                                finish();
                                deleteTempFile();
                                break;
                            // Shown through toastHelper here, while submitInvoiceByUrl uses
                            // ToastUtils for the same case.
                            default:
                                if (!TextUtils.isEmpty(response.getMsg()))
                                    toastHelper.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String msg = e.getMessage();
                        Logger.log(msg);

                        if (e instanceof TokenRefreshException) {
                            App.getInstance().startTracking();
                        }

                        if (e instanceof HttpException
                                || e instanceof ConnectException
                                || e instanceof UnknownHostException
                                || e instanceof SocketTimeoutException) {
                            msg = App.getAppContext().getString(R.string.eip_request_fail);
                        }
                        if (e instanceof EOFException
                                || e instanceof JsonSyntaxException) {
                            msg = App.getAppContext().getString(R.string.eip_data_fail);
                        }
                        if (!(e instanceof DbException) && !TextUtils.isEmpty(msg)) {
                            ToastUtils.getInstance().show(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void initData() {
        filePath = getIntent().getStringExtra("pic_file_path");
        fileUrl = getIntent().getStringExtra("pic_service_file_url");

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, R.string.eip_file_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        bindViews();
        bindListeners();

        loadPdf(new File(filePath));
    }

    /**
     * Closes the page without calling deleteTempFile, unlike onBackClick and the 1000 path.
     */
    private void closePage(View view) {
        finish();
    }

    /**
     * Required by OnPageChangeListener; page changes need no handling here.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * Required by OnDrawListener; nothing is drawn over the pages.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    /**
     * Required by OnLoadCompleteListener; nothing happens once loading finishes.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    /**
     * PDF load failure: shows eip_loading_fail and hides the viewer while keeping its layout
     * space; the top bar button is left in place.
     */
    @Override
    public void onError(Throwable t) {
        Toast.makeText(this, R.string.eip_loading_fail, Toast.LENGTH_SHORT).show();
        pdfView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
