/*
 * Runs a continuous camera scanner for invoice QR codes, forwarding each accepted scan as an
 * EventBus message and reacting to invoice events delivered back on the main thread. startScan
 * launches the activity through IntentIntegrator and stores the minimum gap between accepted
 * scans; onCreate links a CaptureManager to the barcode view and sets this activity as the
 * continuous decode callback. barcodeResult throttles results, drops a repeat of the previous
 * code, beeps and posts the text. onScanInvoiceEvent pauses the preview behind a blocking dialog
 * for disconnect or non-invoice events and resumes it when dismissed. The camera preview is
 * resumed only while the camera permission is held, and a 10-second timer restarted on each result
 * shows a manual-entry hint.
 */
package ltd.deepblue.eip.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.invoice.InvoiceEventMessage;
import app.invoice.ValueHolder;

import logging.Logger;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceQrcodeScanBinding;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.javascriptinterface.JsInterfaceResponse;
import ltd.deepblue.eip.utils.QRCodeDecoder;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.TipDialogBuilder;
import ltd.deepblue.eip.view.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class InvoiceQRCodeScanActivity extends DataBindingActivity<ActivityInvoiceQrcodeScanBinding> implements EasyPermissions.PermissionCallbacks, BarcodeCallback {
    private CaptureManager captureManager;
    private com.journeyapps.barcodescanner.DecoratedBarcodeView2 barcodeView;
    /**
     * Matched in onActivityResult against results that carry a "pic_file_path" extra.
     */
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int PERMISSION_REQUEST_CAMERA = 1;
    private TipDialog resultDialog;
    private TextView statusView;
    /**
     * Each startNoRecognizeTimer call cancels the old timer before creating a new one, so at most
     * one hint is pending.
     */
    private Timer noRecognizeTimer;
    /**
     * Static so startScan can set it before an instance exists; it stays in force for later
     * instances until startScan runs again. At 0, only results landing in the same millisecond as
     * the last accepted scan are throttled.
     */
    private static long scanIntervalMillis;
    @NonNull
    private Boolean isHttpUrl(String content) {
        return content.startsWith("http:") || content.startsWith("https:");
    }

    /**
     * The options set here travel in the launch intent and are read back by
     * captureManager.initializeFromIntent in onCreate.
     */
    public static void startScan(Activity activity, long millis) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setBarcodeImageEnabled(true);
        intentIntegrator.setCaptureActivity(InvoiceQRCodeScanActivity.class);
        intentIntegrator.initiateScan();
        scanIntervalMillis = millis;
    }

    /**
     * 设置Dialog对话框返回键监听
     */
    private void setDialogKeyListener() {
        // Callers invoke this right after show(), so the listener is attached to the dialog that
        // was just displayed.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.setOnKeyListener(this::onDialogKey);
        }
    }

    /**
     * dialog返回键监听
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so the dialog's own back handling still
        // runs after the dismiss and preview resume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                resultDialog.dismiss();
                captureManager.onResume();
                break;
            default:
                break;
        }
        return false;
    }

    String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * 当前实例的弱引用
     */
    private static WeakReference<InvoiceQRCodeScanActivity> instance;

    public static void finishInstance() {
        // Does nothing when no instance was created or it has already been garbage-collected.
        if (instance != null && instance.get() != null)
            instance.get().finish();
    }

    public static InvoiceQRCodeScanActivity getInstance() {
        if (instance != null && instance.get() != null) {
            return instance.get();
        } else {
            return null;
        }
    }

    /**
     * 所有显示结果的View都隐藏
     */
    private void hideResultViews() {
        binding.resultLayout.setVisibility(View.GONE);
        binding.resultTipLayout.setVisibility(View.GONE);
        binding.invoiceCountText.setVisibility(View.GONE);
    }

    /**
     * 返回点击处理
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 打开应用设置页面
     */
    private void openAppSettings(View view) {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getPackageName(), null)), 0);
    }

    /**
     * 退出结果页面，发送退出通知
     */
    private void onComputerExitClick(View view) {
        // Code 1 reports that the user left after the computer connection dropped;
        // onPhoneExitClick sends code 2 for the phone case.
        EventBus.getDefault().post(new ValueHolder(JsInterfaceResponse.ofCode(1)));
        finish();
    }

    /**
     * 结果界面知道了按钮
     */
    private void onKnowClick(View view) {
        captureManager.onResume();
    }

    /**
     * 退出手机扫描界面
     */
    private void onPhoneExitClick(View view) {
        EventBus.getDefault().post(new ValueHolder(JsInterfaceResponse.ofCode(2)));
        finish();
    }

    /**
     * 播放扫描提示音
     */
    private void playBeep() {
        BeepManager beepManager = new BeepManager(this);
        if (!beepManager.isBeepEnabled()) {
            beepManager.setBeepEnabled(true);
        }
        beepManager.playBeepSoundAndVibrate();
    }

    /**
     * 10秒后提示手动输入发票信息
     */
    private void startNoRecognizeTimer() {
        // Clears any hint shown earlier so the countdown starts from an empty status line.
        statusView.setText("");
        cancelNoRecognizeTimer();
        noRecognizeTimer = new Timer();
        noRecognizeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the text change is posted to the
                // UI thread.
                runOnUiThread(() -> updateStatusText());
            }

            private void updateStatusText() {
                statusView.setText("无法识别？请在电脑网页上手动输入发票信息");
                // Cancelling after the hint appears lets the timer thread end instead of idling.
                cancelNoRecognizeTimer();
            }
        }, 10 * 1000);
    }

    private void showInvoiceCount(int count) {
        binding.invoiceCountText.setText(String.valueOf(count));
    }

    private void cancelNoRecognizeTimer() {
        if (noRecognizeTimer != null) {
            noRecognizeTimer.cancel();
        }
    }

    /**
     * 请求扫描二维码权限
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CAMERA)
    private void requestCodeQRCodePermissions() {
        // With the permission held, the preview resumes; otherwise EasyPermissions asks, and the
        // annotation makes it call this method again once the permission is granted.
        if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要相机权限", PERMISSION_REQUEST_CAMERA, cameraPermissions);
        } else {
            captureManager.onResume();
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the dialog that opens app settings; after an ordinary
        // denial the preview stays stopped until onStart asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new ConfirmDialog(this)
                    .setMessage("扫描二维码需要相机权限")
                    .setConfirmListener(this::openAppSettings)
                    .create()
                    .show();
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Logger.debug(result.getText());
        // Restarted on every decoded result, including results that the throttle or the duplicate
        // check later drop.
        startNoRecognizeTimer();
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            // Offline, the result is not forwarded and neither the throttle nor the duplicate
            // check applies; the posted PHONE_DISCONNECT comes back through onScanInvoiceEvent as
            // a dialog.
            EventBus.getDefault().post(new InvoiceEventMessage(InvoiceEventMessage.InvoiceEvent.PHONE_DISCONNECT));
        } else {
            // Example with an interval of 2000: last accepted at 10000, a result at 11500 gives
            // 1500 <= 2000 and is dropped, while one at 12001 is accepted and becomes the new
            // lastScanTime.
            if (Calendar.getInstance().getTimeInMillis() - lastScanTime <= scanIntervalMillis) {
                return;
            }
            lastScanTime = Calendar.getInstance().getTimeInMillis();
            captureManager.onPause();
            String str = result.getText();
            // Compares only with the single previous accepted code, so scanning A, B, then A again
            // forwards all three; the first scan always passes because lastInvoiceCode starts
            // null.
            if (str.equals(lastInvoiceCode)) {
                toastHelper.show("这张发票已被扫描，请换新发票");
                captureManager.onResume();
                return;
            } else {
                lastInvoiceCode = str;
            }
            playBeep();
            // The raw decoded text is forwarded unchanged; nothing here checks that it is an
            // invoice code.
            EventBus.getDefault().post(new ValueHolder(JsInterfaceResponse.ofContent(str)));
            captureManager.onResume();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_qrcode_scan;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        captureManager.onResume();
    }

    @Override
    public void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The decoded text is not used here; it only decides whether the preview resumes (no
        // result or empty text) or stays paused.
        if (requestCode == REQUEST_PICK_IMAGE && Activity.RESULT_OK == resultCode) {
            final String picturePath = data.getStringExtra("pic_file_path");
            com.google.zxing.Result zXingResult = QRCodeDecoder.decodeFromPath(picturePath);
            if (zXingResult == null || TextUtils.isEmpty(zXingResult.getText())) {
                captureManager.onResume();
            } else {
                captureManager.onPause();
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // The preview is resumed after returning from settings by onStart and onResume, which
            // both check the permission.
            EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        }
    }

    /**
     * Starting at 0 lets the first scan pass the throttle for any realistic interval.
     */
    private long lastScanTime = 0;
    private String lastInvoiceCode;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    private boolean flashOn = false;

    /**
     * The flag and icon change only after the torch call returns, so if it throws, both keep their
     * previous state.
     */
    private final View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (flashOn) {
                    barcodeView.setTorchOff();
                    binding.flashButton.setImageResource(R.drawable.icon_flash_default);
                    flashOn = false;
                } else {
                    barcodeView.setTorchOn();
                    binding.flashButton.setImageResource(R.drawable.icon_flash_press);
                    flashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why these
        // calls come before super.onCreate; binding is read only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        instance = new WeakReference<InvoiceQRCodeScanActivity>(this);
        barcodeView = binding.barcodeScanner;
        captureManager = new CaptureManager(this, barcodeView);
        // Reads the scan options that startScan placed in the intent; the later decodeContinuous
        // call sets this activity as the callback in continuous mode, so every decode reaches
        // barcodeResult.
        captureManager.initializeFromIntent(this.getIntent(), savedInstanceState);
        captureManager.decode();
        barcodeView.decodeContinuous(this);
        statusView = barcodeView.getStatusView();
        startNoRecognizeTimer();
        binding.flashButton.setOnClickListener(flashClickListener);
        binding.backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onDestroy() {
        captureManager.onDestroy();
        // Cancelling the timer keeps a pending task from posting a status update after the
        // activity is destroyed.
        cancelNoRecognizeTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance at each key; only keys it does not handle fall
        // through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity finishes pausing.
        captureManager.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission, the preview stays stopped here; requestCodeQRCodePermissions,
        // called from onStart, takes care of asking.
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            captureManager.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanInvoiceEvent(InvoiceEventMessage event) {
        // The three dialog branches follow one pattern: pause the preview, dismiss any showing
        // dialog so only one is visible, block outside-touch cancel, show the dialog, then attach
        // the back-key listener.
        if (event.event == InvoiceEventMessage.InvoiceEvent.INVOICE_COUNT) {
            // For INVOICE_COUNT, event.code carries the count, not a status code.
            showInvoiceCount(event.code);
        } else if (event.event == InvoiceEventMessage.InvoiceEvent.COMPUTER_DISCONNECT) {
            captureManager.onPause();
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = (new TipDialogBuilder(getContext()))
                    .init()
                    .setIcon(R.drawable.ic_invoice_qr_code_disconnect)
                    .setTitle("电脑连接已断开")
                    .setMessage("请检查电脑网络状态").setButton("退出", this::onComputerExitClick)
                    .build();
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.show();
            setDialogKeyListener();
        } else if (event.event == InvoiceEventMessage.InvoiceEvent.NOT_INVOICE_CODE) {
            captureManager.onPause();
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = new TipDialogBuilder(getContext())
                    .init()
                    .setIcon(R.drawable.ic_invoice_qr_code_dialog_error_tips)
                    .setTitle("不是发票二维码，无法核验")
                    .setButton("我知道了", this::onKnowClick)
                    .build();
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.show();
            setDialogKeyListener();
        } else if (event.event == InvoiceEventMessage.InvoiceEvent.PHONE_DISCONNECT) {
            captureManager.onPause();
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = new TipDialogBuilder(getContext())
                    .init()
                    .setIcon(R.drawable.ic_invoice_qr_code_disconnect)
                    .setTitle("手机连接已断开")
                    .setMessage("请检查手机网络状态")
                    .setButton("退出", this::onPhoneExitClick)
                    .build();
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.show();
            setDialogKeyListener();
        } else if (event.event == InvoiceEventMessage.InvoiceEvent.DISMISS_DIALOG) {
            // onResume runs below whether or not a dialog was showing.
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            // The preview resumes even when no dialog was showing, for example when another
            // branch's dialog was already dismissed by its button.
            captureManager.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning from settings or from a denied
        // request asks again.
        requestCodeQRCodePermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
