/*
 * Runs a camera barcode scanner screen that turns each decoded code, from the camera or from a
 * picked photo, into one of three outcomes chosen by the launch scan type: the raw text is posted
 * on EventBus, sent to the invoice validation call, or sent to the create-invoice-by-code call.
 * The reply to that call picks a detail screen, web page, route or dialog. Each decode pauses
 * captureManager, and errors, non-success replies and dialogs that keep the user here resume it.
 * The camera only starts once onStart has confirmed the camera permission, while a timer rotates
 * the status tips.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView2;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import io.reactivex.observers.DisposableObserver;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityQrcodeScanBinding;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.CreateInvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.CreateInvoiceByCodeRequest;
import ltd.deepblue.eip.http.request.invoice.builder.CreateInvoiceByCodeRequestBuilder;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceByCodeResponse;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleChooseActivity;
import ltd.deepblue.eip.utils.QRCodeDecoder;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.db.DbException;
import ltd.deepblue.eip.utils.javascriptinterface.JsInterfaceResponse;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import logging.Logger;

import app.invoice.ValueHolder;

import api.InvoiceApi2;

import app.session.TokenRefreshException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import invoice.tree.InvoiceItemNode;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.HttpException;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the grant or deny results forwarded
 * from onRequestPermissionsResult, and BarcodeCallback so barcodeView delivers decoded codes to
 * barcodeResult.
 */
public class QRCodeScanActivity extends DataBindingActivity<ActivityQrcodeScanBinding>
        implements EasyPermissions.PermissionCallbacks, BarcodeCallback {

    /**
     * Intent extra keys read in onCreate; the static start methods below set them through
     * IntentIntegrator.addExtra, which places them on the intent that launches this activity.
     */
    public static final String VERIFY_ENTERPRISE_ID_EXTRA = "VerifyEnterpriseId";
    public static final String SCAN_TYPE_EXTRA = "ScanType";
    public static final String IS_AGENCY_EXTRA = "isAgency";
    public static final String IS_REIMBURSE_EXTRA = "isReimburse";
    /**
     * Created in onCreate; its onResume starts the camera preview and decoding and its onPause
     * stops them, so it is the switch between scanning and waiting on a request or dialog.
     */
    private CaptureManager captureManager;
    private DecoratedBarcodeView2 barcodeView;
    /**
     * Holds the most recently created confirm dialog; requestCodeQRCodePermissions checks it so
     * scanning does not restart beneath a visible dialog, and onDestroy dismisses it.
     */
    private CommonDialog dialog;
    /**
     * Passed to both hasPermissions and requestPermissions, so the check and the request cover the
     * same permission set.
     */
    String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    /**
     * Shared by the permission request and the AfterPermissionGranted annotation, so
     * EasyPermissions re-runs requestCodeQRCodePermissions once camera access is granted under
     * this code.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 1;
    /**
     * Sent as IsAgency in the create request and passed to the enterprise details screen; false
     * when the launcher did not set it.
     */
    private boolean isAgency;
    private boolean isReimburse;
    /**
     * Request code for the photo picker opened from the title bar's right button; onActivityResult
     * matches on it to decode the chosen image.
     */
    private static final int REQUEST_PICK_PICTURE = 2;
    /**
     * Null unless the launcher passed an enterprise id; null selects openDetails, while a non-null
     * id selects the enterprise details variant and is also sent in the create request.
     */
    private String verifyEnterpriseId;
    /**
     * One of the ScanType values, defaulting to TYPE_GENERAL when the intent carries no such
     * extra.
     */
    private int scanType;
    public static int defaultScanType = ScanType.TYPE_RESERVED_2;
    /**
     * Recreated by startTipTimer and cancelled on the first decode, on reaching the last tip, and
     * in onDestroy.
     */
    private Timer tipTimer;
    /**
     * Assigned in onCreate from barcodeView; the tip timer compares and replaces its text.
     */
    private TextView statusView;
    /**
     * Replaced at the start of each request method, so only the loading dialog of the latest
     * request is tracked.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Only TYPE_JS_VERIFY and TYPE_INVOICE_VERIFY change how a camera result is handled;
     * TYPE_INVOICE_INPUT only changes the tip text in onCreate, and every other value sends the
     * code to requestInvoiceByCode.
     */
    public static final class ScanType {
        public static final int TYPE_GENERAL = 0;
        public static final int TYPE_RESERVED_1 = 1;
        public static final int TYPE_RESERVED_2 = 2;
        public static final int TYPE_INVOICE_INPUT = 3;
        public static final int TYPE_JS_VERIFY = 4;
        public static final int TYPE_INVOICE_VERIFY = 5;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Sets only the reimburse flag, which onCreate hands to barcodeView.setWalletVersion; scanType
     * stays TYPE_GENERAL, so results go to requestInvoiceByCode.
     */
    public static void startScanForReimburse(Activity from, boolean forReimburse) {
        IntentIntegrator integrator = new IntentIntegrator(from);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        // Beep, orientation and barcode-image settings travel in the intent and are read by
        // captureManager.initializeFromIntent in onCreate.
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.addExtra(IS_REIMBURSE_EXTRA, forReimburse);
        integrator.setCaptureActivity(QRCodeScanActivity.class);
        // initiateScan starts this activity for a result from the given activity, so the caller's
        // onActivityResult runs when this screen finishes.
        integrator.initiateScan();
    }

    /**
     * Sets the enterprise id but no scan type, so a scanned invoice code goes to
     * requestInvoiceByCode with VerifyEnterpriseId filled, and a success with CodeType 0 opens
     * startDetailsForEnterprise rather than openDetails.
     */
    public static void startScanForVerify(Activity activity, String enterpriseId) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.addExtra(VERIFY_ENTERPRISE_ID_EXTRA, enterpriseId);
        integrator.setCaptureActivity(QRCodeScanActivity.class);
        integrator.initiateScan();
    }

    /**
     * Launch with no extras: scanType is TYPE_GENERAL, the enterprise id null, and isAgency and
     * isReimburse false.
     */
    public static void startScan(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.setCaptureActivity(QRCodeScanActivity.class);
        integrator.initiateScan();
    }

    /**
     * The only launcher that sets scanType; for example TYPE_INVOICE_VERIFY sends both camera and
     * photo results to requestInvoiceByBarcode, while TYPE_JS_VERIFY makes a camera result be
     * posted on EventBus and the screen close.
     */
    public static void startScanWithType(Activity activity, String enterpriseId, int scanType,
                                         boolean isAgency) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.addExtra(VERIFY_ENTERPRISE_ID_EXTRA, enterpriseId);
        integrator.addExtra(SCAN_TYPE_EXTRA, scanType);
        integrator.addExtra(IS_AGENCY_EXTRA, isAgency);
        integrator.setCaptureActivity(QRCodeScanActivity.class);
        integrator.initiateScan();
    }

    @Override
    public void initData() {

    }


    /**
     * 发票二维码是否合法
     */
    private Boolean isValidInvoiceCode(@NonNull String result) {
        // Counts commas in one pass; for example "a,b,c,d,e,f,g,h" has seven commas and passes,
        // while a text with six or fewer fails. Only the count matters, so empty fields between
        // commas still count.
        int commaCount = 0;
        for (int i = 0; i < result.length(); i++) {
            if (result.charAt(i) == ',') {
                commaCount += 1;
            }
        }
        return commaCount >= 7;
    }

    /**
     * Cancels without clearing the field; repeated cancels have no further effect, and
     * startTipTimer always builds a fresh Timer rather than reusing a cancelled one.
     */
    private void cancelTipTimer() {
        if (tipTimer != null) {
            tipTimer.cancel();
        }
    }

    /**
     * 设置Dialog监听,但没有屏蔽其他的按键
     */
    private void setDialogKeyListener() {
        // Must run after dialog has been assigned. The back key dismisses the dialog and resumes
        // capture so the user can scan again; returning false leaves the event unconsumed, so the
        // dialog's own key handling still runs.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                captureManager.onResume();
            }
            return false;
        });
    }

    /**
     * Vibrates for 200 milliseconds as feedback for each decoded code.
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) QRCodeScanActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Sends the scanned text to the create-invoice-by-code call and routes on the reply: success
     * either opens another screen and finishes or shows a dialog, while non-success codes and
     * errors resume capture so scanning continues.
     */
    private void requestInvoiceByCode(String result) {
        loadingDialog = new LoadingDialog2(QRCodeScanActivity.this.getContext(), R.style.dialog_for_loading);
        CreateInvoiceByCodeRequest request = new CreateInvoiceByCodeRequestBuilder()
                .Barcode(result)
                .build();
        // Fields are filled after build(); the folder id is only set when the session has a folder
        // with a non-empty id.
        request.WithUser = true;
        InvoiceFolderModel folder = UserSession.getInstance().getInvoiceFolder();
        if (folder != null && !TextUtils.isEmpty(folder.getId())) {
            request.InvoiceFolderId = folder.getId();
        }
        request.VerifyEnterpriseId = verifyEnterpriseId;
        request.IsAgency = isAgency;
        // While the session reports syncing, InvoiceProperty is set to 2; otherwise it keeps the
        // value the builder gave it.
        if (UserSession.getInstance().isSyncing()) {
            request.InvoiceProperty = 2;
        }
        // The subscription is handed to addDisposable from the base class; the observer callbacks
        // below update views and dialogs.
        addDisposable(InvoiceApi2.getInstance().createInvoiceByCode(request).
                compose(RxSchedulers.applySchedulers())
                .subscribeWith(new DisposableObserver<CreateInvoiceByCodeResponse>() {

                    @Override
                    protected void onStart() {
                        if (null != loadingDialog && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onNext(CreateInvoiceByCodeResponse response) {
                        // The loading dialog is dismissed before branching, because each branch
                        // either leaves the screen or shows its own dialog or toast.
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        CreateInvoiceItem createInvoiceItem = response.getData();
                        // Result code 1054 shows a dialog titled as an already existing invoice;
                        // its view button opens the returned item the same way as CodeType 0
                        // below, and its cancel button resumes scanning.
                        if (1054 == response.getResCode()) {
                            try {
                                dialog = new ConfirmDialog(getContext())
                                        .setTitle("该发票已存在")
                                        .setOnCancelClickListener(view -> captureManager.onResume())
                                        .setConfirmButton("查看", view -> {
                                            List<InvoiceItemModel> modelList = new ArrayList<>();
                                            modelList.add(createInvoiceItem);
                                            // The one-item list is stored under "temp" just before
                                            // the details launcher is called with that same key
                                            // and index 0.
                                            UserSession.getInstance().putInvoiceItems("temp", modelList);
                                            if (verifyEnterpriseId == null) {
                                                InvoiceDetailsActivity.
                                                        openDetails(QRCodeScanActivity.this,
                                                                "temp", 0);
                                            } else {
                                                InvoiceDetailsActivity.
                                                        startDetailsForEnterprise(QRCodeScanActivity.this,
                                                                "temp", 0, InvoiceDetailsActivity.SOURCE_ENTERPRISE,
                                                                verifyEnterpriseId, isAgency);
                                            }
                                            finish();
                                        }).create(R.style.Base_Dialog2);

                                if (null != dialog) {
                                    dialog.show();
                                }
                                setDialogKeyListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (1000 == response.getResCode()) {
                            switch (response.CodeType) {
                                // CodeType 0 opens the returned item directly, without the
                                // confirmation used for code 1054, then finishes.
                                case 0:
                                    List<InvoiceItemModel> modelList = new ArrayList<>();
                                    modelList.add(createInvoiceItem);
                                    UserSession.getInstance().putInvoiceItems("temp", modelList);
                                    if (verifyEnterpriseId == null) {
                                        InvoiceDetailsActivity.
                                                openDetails(QRCodeScanActivity.this,
                                                        "temp", 0);
                                    } else {
                                        InvoiceDetailsActivity.
                                                startDetailsForEnterprise(QRCodeScanActivity.this,
                                                        "temp", 0, InvoiceDetailsActivity.SOURCE_ENTERPRISE,
                                                        verifyEnterpriseId, isAgency);
                                    }
                                    finish();
                                    break;
                                // CodeType 2 asks first, showing response.Source in the dialog;
                                // confirming opens it in WebViewActivity as an external URL and
                                // finishes, cancelling resumes scanning.
                                case 2:
                                    dialog = new ConfirmDialog(getContext())
                                            .setTitle("识别到网站二维码")
                                            .setContent(response.Source)
                                            .setOnCancelClickListener(view -> captureManager.onResume())
                                            .setConfirmButton("打开", view -> {
                                                Intent in = new Intent(getContext(),
                                                        WebViewActivity.class);
                                                in.putExtra("url",
                                                        response.Source);
                                                in.putExtra("isExternalUrl",
                                                        true);
                                                startActivity(in);
                                                finish();
                                            }).create(R.style.Base_Dialog2);
                                    if (null != dialog) {
                                        dialog.show();
                                    }
                                    setDialogKeyListener();
                                    break;
                                // CodeType 5 opens response.Source in WebViewActivity straight
                                // away, without the dialog used for CodeType 2.
                                case 5:
                                    Intent intent = new Intent(getContext(),
                                            WebViewActivity.class);
                                    intent.putExtra("url",
                                            response.Source);
                                    intent.putExtra("isExternalUrl",
                                            true);
                                    startActivity(intent);
                                    finish();
                                    break;
                                // CodeType 3 wraps response.InvoiceTitle in a one-element node
                                // list passed under "mList", with FLAG_ACTIVITY_NEW_TASK on the
                                // route; this screen finishes right after navigation is requested.
                                case 3:
                                    List<InvoiceItemNode> nodes = new ArrayList<>();
                                    nodes.add(new InvoiceItemNode(response.InvoiceTitle, 0));
                                    ARouter.getInstance().
                                            build("/App/InvoiceTitle/Detail").
                                            withObject("mList", nodes).
                                            withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                            navigation(getContext());
                                    finish();
                                    break;
                                // CodeType 4 passes response.MerchantForm and its Url to the
                                // title-choose screen under the keys that screen's companion
                                // object provides.
                                case 4:
                                    ARouter.getInstance().
                                            build("/App/InvoiceTitle/InvoiceTitleChoose").
                                            withString(InvoiceTitleChooseActivity.Companion.getUrlKey(), response.MerchantForm.Url).
                                            withObject(InvoiceTitleChooseActivity.Companion.getInputModelKey(), response.MerchantForm).
                                            withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                            navigation(getContext());
                                    finish();
                                    break;
                                // CodeType 6 passes response.BindEnterpriseResult to the
                                // join-enterprise route; finish runs in onArrival, so this screen
                                // stays open until the router reports it reached the target.
                                case 6:
//  这里需要跳转绑定界面 去绑定  /App/JoinEnterpriseActivity
                                    ARouter.
                                            getInstance().
                                            build("/App/JoinEnterpriseActivity").
                                            withObject("bindEnterpriseResult", response.BindEnterpriseResult).
                                            navigation(QRCodeScanActivity.this, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                    finish();
                                                }
                                            });
                                    break;
                                // Any other CodeType shows a single-button invalid-code dialog
                                // whose confirm resumes scanning.
                                default:
                                    try {
                                        dialog = new ConfirmDialog(getContext())
                                                .setSingleButton()
                                                .setOnConfirmClickListener(v -> captureManager.onResume())
                                                .setTitle("无效二维码")
                                                .create(R.style.Base_Dialog2);
                                        dialog.show();
                                        setDialogKeyListener();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }

                        } else {
                            // A non-empty message is shown as a toast; either way capture resumes
                            // so the user can scan again.
                            if (TextUtils.isEmpty(response.getMsg())) {
                            } else {
                                ToastUtils.getInstance().show(response.getMsg());
                            }
                            captureManager.onResume();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        Logger.log(msg);
                        // A TokenRefreshException also calls App.startTracking and then still goes
                        // through the message mapping below.
                        if (e instanceof TokenRefreshException) {
                            App.getInstance().startTracking();
                        }
                        if (e instanceof HttpException
                                || e instanceof ConnectException
                                || e instanceof UnknownHostException
                                || e instanceof SocketTimeoutException
                        ) {
                            msg = ResourceUtils.getString(R.string.eip_request_fail);
                        } else if (e instanceof EOFException
                                || e instanceof JsonSyntaxException) {
                            msg = ResourceUtils.getString(R.string.eip_data_fail);
                        }
                        // A DbException never toasts, and a null or empty message is skipped; for
                        // example a SocketTimeoutException whose own message is null still shows
                        // the request-fail text, because the mapping replaced it.
                        if (!(e instanceof DbException)) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.getInstance().show(msg);
                            }
                        }
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Capture resumes after any error so the user can retry without leaving
                        // the screen.
                        captureManager.onResume();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @NonNull
    private Boolean isHttpUrl(String result) {
        return result.startsWith("http:") || result.startsWith("https:");
    }

    /**
     * 请求相机权限，已授权时开始扫描
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CAMERA)
    private void requestCodeQRCodePermissions() {
        // Runs on every onStart and again through AfterPermissionGranted after a grant. With
        // permission held, capture resumes unless a dialog is showing, so a result dialog left
        // open stays without the camera decoding behind it.
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
            if (null == dialog || !dialog.isShowing()) {
                captureManager.onResume();
            }
        } else {
            // Without permission, EasyPermissions shows this rationale and requests CAMERA under
            // PERMISSION_REQUEST_CAMERA; the outcome comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "扫描二维码需要相机权限，授权通过后，方便为你提供使用发票扫描、发票拍照、上传图片等功能", PERMISSION_REQUEST_CAMERA, CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permission reported as permanently denied gets a dialog whose confirm opens this
        // app's system settings page; an ordinary denial does nothing here, and the next onStart
        // asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new ConfirmDialog(this)
                    .setTitle("扫描二维码需要相机权限")
                    .setOnConfirmClickListener(v -> {
                        startActivityForResult(new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.fromParts("package", getPackageName(), null)),
                                0);
                    })
                    .create().show();
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Capture resumes here on grant, without the open-dialog check that
        // requestCodeQRCodePermissions makes.
        captureManager.onResume();
    }

    /**
     * After an initial 5000 ms delay and then every 5000 ms, moves the status tip one step: tips1
     * becomes tips2 at about 5 s, tips2 becomes tips3 at about 10 s, and then the timer stops and
     * the tip becomes a link to TakePhotoActivity.
     */
    private void startTipTimer() {
        cancelTipTimer();
        tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own background thread, so the view update is
                // posted to the UI thread.
                runOnUiThread(this::updateTip);
            }

            private void updateTip() {
                // Matching on the current text keeps the steps in order; a tick that finds any
                // other text leaves the view unchanged.
                if (statusView.getText().equals(getString(R.string.eip_qr_scan_tips1))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.half_trans_black));
                    statusView.setText(getString(R.string.eip_qr_scan_tips2));
                } else if (statusView.getText().equals(getString(R.string.eip_qr_scan_tips2))) {
                    statusView.setBackgroundColor(getResources().getColor(R.color.half_trans_black));
                    statusView.setText(getString(R.string.eip_qr_scan_tips3));
                    cancelTipTimer();
                    // Once the last tip is shown, tapping it opens TakePhotoActivity and closes
                    // the scanner.
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TakePhotoActivity.Companion.start(v.getContext());
                            finish();
                        }
                    });
                }
            }
        }, 5000, 5000);
    }

    @Override
    protected void initView() {
        binding.topBar.setBackgroundColor(
                getResources().getColor(R.color.thirty_percent_trans));
        binding.topBar
                .setTitle("扫一扫")
                .setTextColor(ContextCompat.getColor(this, R.color.eipWhite));
        ImageButton back = binding.topBar.addLeftBackImageButton();
        Button right_btn = binding.topBar.addRightTextButton(
                "相册",
                QMUIViewHelper.generateViewId());
        right_btn.setTextColor(ContextCompat.getColor(this, R.color.eipWhite));
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture pauses before leaving for the picker; onActivityResult then decodes the
                // chosen photo, or shows a dialog that resumes scanning when no code is found.
                captureManager.onPause();
                ARouter.
                        getInstance().
                        build("/App/PictureInput").
                        withBoolean("isScanPhoto", true).
                        navigation(QRCodeScanActivity.this, REQUEST_PICK_PICTURE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURE && RESULT_OK == resultCode) {
            // With RESULT_OK, data is expected to carry the "pic_file_path" extra, and
            // QRCodeDecoder decodes the code from that file.
            String path = data.getStringExtra("pic_file_path");
            Result result = QRCodeDecoder.decodeFromPath(path);
            // A null result or empty text shows the no-code dialog; confirming or pressing back
            // resumes camera scanning.
            if (result == null || TextUtils.isEmpty(result.getText())) {
                captureManager.onPause();
                try {
                    dialog = new ConfirmDialog(getContext())
                            .setSingleButton()
                            .setTitle("照片中未识别到二维码")
                            .setOnConfirmClickListener(view -> resumeScanning(view))
                            .create(R.style.Base_Dialog2);
                    dialog.show();
                    setDialogKeyListener();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                captureManager.onPause();
                // Unlike barcodeResult there is no TYPE_JS_VERIFY branch here, so in that mode a
                // photo's code goes to requestInvoiceByCode.
                if (scanType == ScanType.TYPE_INVOICE_VERIFY) {
                    requestInvoiceByBarcode(result.getText());
                } else {
                    requestInvoiceByCode(result.getText());
                }
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        }
    }

    /**
     * Takes the clicked view only to fit the click-listener signature and resumes capture.
     */
    private void resumeScanning(View view) {
        captureManager.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            verifyEnterpriseId = intent.getStringExtra(VERIFY_ENTERPRISE_ID_EXTRA);
            scanType = intent.getIntExtra(SCAN_TYPE_EXTRA, ScanType.TYPE_GENERAL);
            isAgency = intent.getBooleanExtra(IS_AGENCY_EXTRA, false);
            isReimburse = intent.getBooleanExtra(IS_REIMBURSE_EXTRA, false);
        }
        barcodeView = binding.barcodeScanner;

        // captureManager reads the IntentIntegrator settings from the intent and, on recreation,
        // its saved state; decode() installs its own single-shot callback, which
        // decodeContinuous(this) then replaces so every result reaches barcodeResult here.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(intent, savedInstanceState);
        captureManager.decode();

        barcodeView.decodeContinuous(this);
        // The first tip tick comes 5000 ms later on the UI thread, after statusView below has been
        // assigned and set to tips1, which the tick's text comparison starts from.
        startTipTimer();
        statusView = barcodeView.getStatusView();
        statusView.setText(R.string.eip_qr_scan_tips1);

        barcodeView.setWalletVersion(isReimburse);
        // Only the three invoice-related types swap the first tip row for the second with their
        // own text; TYPE_GENERAL and the reserved types keep the default layout.
        if (scanType == ScanType.TYPE_INVOICE_INPUT) {
            barcodeView.setLlTip1Visibility(false);
            barcodeView.setLlTip2Visibility(true);
            barcodeView.setTip2Text("扫发票二维码录入发票");
        } else if (scanType == ScanType.TYPE_JS_VERIFY) {
            barcodeView.setLlTip1Visibility(false);
            barcodeView.setLlTip2Visibility(true);
            barcodeView.setTip2Text("扫发票二维码查验发票");
        } else if (scanType == ScanType.TYPE_INVOICE_VERIFY) {
            barcodeView.setLlTip1Visibility(false);
            barcodeView.setLlTip2Visibility(true);
            barcodeView.setTip2Text("扫发票二维码查验发票");
        }
    }

    @Override
    protected void onDestroy() {
        captureManager.onDestroy();
        cancelTipTimer();
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        captureManager.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The platform result is forwarded to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, on a full grant, the AfterPermissionGranted method.
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);

        EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets captureManager store its state in the bundle so initializeFromIntent can restore it
        // from savedInstanceState in onCreate.
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestCodeQRCodePermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Logger.log(result.getText());
        captureManager.onPause();
        cancelTipTimer();
        String code = result.getText();
        vibrateDevice();
        // TYPE_JS_VERIFY skips the network: the raw text is wrapped by
        // JsInterfaceResponse.ofContent in a ValueHolder, posted on the default EventBus, and the
        // screen closes.
        if (scanType == ScanType.TYPE_JS_VERIFY) {
            EventBus.getDefault().post(
                    new ValueHolder(
                            JsInterfaceResponse.ofContent(code)));
            finish();
        } else if (scanType == ScanType.TYPE_INVOICE_VERIFY) {
            requestInvoiceByBarcode(code);
        } else {
            requestInvoiceByCode(code);
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    /**
     * Validates the code instead of creating an invoice: sends a JSON body {"Barcode": result} to
     * validateInvoice, then opens the validation details or shows the server's message; loading,
     * error and resume handling follow requestInvoiceByCode.
     */
    private void requestInvoiceByBarcode(String result) {
        loadingDialog = new LoadingDialog2(QRCodeScanActivity.this.getContext(), R.style.dialog_for_loading);
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put is declared to throw JSONException, which is why building the body
            // sits in the try; the catch only prints the trace.
            jsonObject.put("Barcode", result);
            RequestBody body = RequestBody.
                    create(MediaType.
                                    parse("application/json; charset=utf-8"),
                            jsonObject.toString()
                    );
            addDisposable(InvoiceApi2.getInstance().validateInvoice(body).
                    compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new DisposableObserver<CreateInvoiceResponse>() {

                        @Override
                        protected void onStart() {
                            if (null != loadingDialog && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }

                        @Override
                        public void onNext(CreateInvoiceResponse response) {
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Code 1000 with no data shows the invalid-code dialog and returns
                            // early, so the switch below never sees a null item.
                            if (1000 == response.getResCode()) {
                                InvoiceItem createInvoiceItem = response.getData();
                                if (createInvoiceItem == null) {
                                    try {
                                        dialog = new ConfirmDialog(QRCodeScanActivity.this)
                                                .setSingleButton()
                                                .setOnConfirmClickListener(v -> captureManager.onResume())
                                                .setTitle("无效二维码")
                                                .create(R.style.Base_Dialog2);
                                        dialog.show();
                                        setDialogKeyListener();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                // InvoiceValidate values 1, 4 and 8 open the validation detail
                                // screen with mOpenType 0, and this screen finishes once the
                                // router reports arrival.
                                switch (createInvoiceItem.InvoiceValidate) {
                                    case 1:
                                    case 4:
                                    case 8:
                                        ARouter.
                                                getInstance().
                                                build("/App/Invoice/InvoiceValidateDetailActivity").
                                                withObject("mInvoiceItemModel", createInvoiceItem).
                                                withInt("mOpenType", 0).
                                                navigation(QRCodeScanActivity.this, new NavCallback() {
                                                    @Override
                                                    public void onArrival(Postcard postcard) {
                                                        finish();
                                                    }
                                                });
                                        break;
                                    // Any other InvoiceValidate value shows
                                    // createInvoiceItem.ValidateMessage in a single-button dialog
                                    // whose confirm resumes scanning.
                                    default:
                                        try {
                                            dialog = new ConfirmDialog(QRCodeScanActivity.this)
                                                    .setSingleButton()
                                                    .setOnConfirmClickListener(v -> captureManager.onResume())
                                                    .setTitle(createInvoiceItem.ValidateMessage)
                                                    .create(R.style.Base_Dialog2);
                                            dialog.show();
                                            setDialogKeyListener();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } else {
                                // Non-1000 codes toast a non-empty message and resume capture.
                                if (TextUtils.isEmpty(response.getMsg())) {
                                } else {
                                    ToastUtils.getInstance().show(response.getMsg());
                                }
                                captureManager.onResume();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same mapping as in requestInvoiceByCode: for example an
                            // UnknownHostException shows the request-fail string, a
                            // JsonSyntaxException the data-fail string, and a DbException no
                            // toast.
                            String msg = e.getMessage();
                            Logger.log(msg);
                            if (e instanceof TokenRefreshException) {
                                App.getInstance().startTracking();
                            }
                            if (e instanceof HttpException
                                    || e instanceof ConnectException
                                    || e instanceof UnknownHostException
                                    || e instanceof SocketTimeoutException
                            ) {
                                msg = ResourceUtils.getString(R.string.eip_request_fail);
                            } else if (e instanceof EOFException
                                    || e instanceof JsonSyntaxException) {
                                msg = ResourceUtils.getString(R.string.eip_data_fail);
                            }
                            if (!(e instanceof DbException)) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.getInstance().show(msg);
                                }
                            }
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Capture resumes after any error so scanning can continue.
                            captureManager.onResume();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
