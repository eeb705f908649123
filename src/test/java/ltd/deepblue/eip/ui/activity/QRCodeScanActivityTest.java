/*
 * Tests the QR scanner reached from the home screen's scan entry. scan() feeds decoded text
 * straight into the activity's barcodeResult callback without any camera, and dialogShowing()
 * polls until the latest dialog holds a given text. The first test scans an invoice code, scans it
 * again, then scans a web address. It checks that the invoice is stored once on the server and
 * that the address opens in the app's web view. The second test covers the permission path:
 * askAndAnswer accepts the explanation dialog and answers the camera request, and the scanner
 * decides whether to open the camera.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

    private static void scan(QRCodeScanActivity scanner, String text) {
        // Only the text and the QR format are supplied; the raw bytes, the result points and the
        // BarcodeResult's source image are all null.
        scanner.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static Dialog dialogShowing(String title) throws InterruptedException {
        // Only the most recent dialog is checked, and only once its view tree contains the title
        // text.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aScannedInvoiceCodeAddsTheInvoiceOnceAndAWebCodeOpensItsPage() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000101", "secret101", "u-scan", "扫码");
        TestBackend.signIn(server, "u-scan");
        EipMainActivity main = TestBackend.openMain();
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "扫一扫") != null);
        ((View) TestBackend.findText(home, "扫一扫").getParent()).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The camera permission is granted before the scanner is built, so this test goes straight
        // to scanning without the explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();

        // Comma-separated invoice fields. The assertion below expects the invoice under qr- plus
        // the third and fourth fields, with the fifth, 88.00, as its Amount.
        String code = "01,10,044001900111,60000001,88.00,20261201,12345678901234567890,A1";
        scan(scanner, code);
        // The details screen starts after the invoice is added, so the test waits for a started
        // intent before reading it.
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals("88.00", server.invoicesOf("u-scan").get("qr-044001900111-60000001").get("Amount").getAsString());

        // The same code again is reported as already there.
        QRCodeScanActivity again = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();
        scan(again, code);
        dialogShowing("该发票已存在");
        // The server still holds one invoice, so the duplicate added nothing.
        assertEquals(1, server.invoicesOf("u-scan").size());

        // A web address is offered, and opened in the app's web view.
        scan(again, "https://example.org/menu");
        Dialog web = dialogShowing("识别到网站二维码");
        // The open button of the web-address dialog starts the web view with the scanned text as
        // its url extra.
        TestBackend.findText(web.getWindow().getDecorView(), "打开").performClick();
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/menu", page.getStringExtra("url"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void withTheCameraNotYetAllowedTheScannerExplainsAndAsksAndOpensTheCameraOnlyOnceGranted() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13928000002", "secret2802", "u28-scan", "扫码");
        TestBackend.signIn(server, "u28-scan");
        EipMainActivity main = TestBackend.openMain();
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "扫一扫") != null);
        ((View) TestBackend.findText(home, "扫一扫").getParent()).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // Registers a camera with Robolectric, so the barcode view has one to open once the
        // permission is allowed.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        // The permission has not been granted yet, so the scanner first shows its explanation.
        QRCodeScanActivity granted = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();
        askAndAnswer(granted, PackageManager.PERMISSION_GRANTED);
        // After the grant, the barcode view holds a camera instance and it is open.
        assertTrue(((DecoratedBarcodeView) granted.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance().isOpen());

        // Denied explicitly before the second scanner is built, so that scanner asks again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity refused = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();
        askAndAnswer(refused, PackageManager.PERMISSION_DENIED);
        // After a denial no camera instance is created at all, so the check is for null rather
        // than for a closed camera.
        assertNull(((DecoratedBarcodeView) refused.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance());
    }

    /** Accepts the scanner's reason for the camera, then answers the request that follows. */
    private static void askAndAnswer(QRCodeScanActivity scanner, int answer) throws InterruptedException {
        AlertDialog why = (AlertDialog) dialogShowing("扫描二维码需要相机权限，授权通过后，方便为你提供使用发票扫描、发票拍照、上传图片等功能");
        // Accepting the explanation is what leads to the permission request, which the shadow
        // activity records.
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> shadowOf(scanner).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        // Exactly one permission, the camera, must be requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Granting in the shadow as well makes later permission checks agree with the answer
        // passed below.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Robolectric only records permission requests, so the result callback is invoked by hand
        // with the recorded request code.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
        // The condition holds at once, so the call returns after one check; any work waitUntil
        // runs first happens before the caller's assertions.
        TestBackend.waitUntil(() -> true);
    }
}
