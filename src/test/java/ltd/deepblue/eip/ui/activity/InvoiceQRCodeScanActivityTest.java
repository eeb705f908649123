/*
 * Opens a web page in WebViewActivity and starts the scanner through the page's eip bridge. It
 * then feeds QR results straight into the scanner's barcodeResult callback. The checks cover what
 * JavaScript goes back to the page, that a repeated code is refused with a toast, and that the
 * bridge's closeQRScan finishes the scanner.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;

@RunWith(RobolectricTestRunner.class)
public class InvoiceQRCodeScanActivityTest {

    private static void scan(InvoiceQRCodeScanActivity scanner, String text) throws InterruptedException {
        // Keeps successive scans at least five milliseconds apart in wall-clock time.
        Thread.sleep(5);
        // The result carries only text and format. Raw bytes, points and the source image are all
        // null.
        scanner.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void eachNewCodeTheCompanionPageAsksForGoesBackToItOverTheBridge() throws Exception {
        TestBackend.start();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://example.org/pc-scan");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        ((AppJsInterface) shadowOf(view).getJavascriptInterface("eip")).startQRScan(0);
        // The camera permission is granted before the scanner is built, so its setup finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device plays the scan's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        InvoiceQRCodeScanActivity scanner = Robolectric.buildActivity(InvoiceQRCodeScanActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();

        scan(scanner, "01,10,044001900141,60000141,10.00,20261201,1,A1");
        // A fresh code goes back with Code 0 and the scanned text unchanged as Content. The call
        // is guarded so a page without onAppValue does nothing.
        assertEquals("window.onAppValue && window.onAppValue({\"Code\":0,\"Content\":\"01,10,044001900141,60000141,10.00,20261201,1,A1\"})",
                shadowOf(view).getLastEvaluatedJavascript());
        // The same invoice again is not sent; the next one is.
        scan(scanner, "01,10,044001900141,60000141,10.00,20261201,1,A1");
        assertEquals("这张发票已被扫描，请换新发票", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast_message)).getText().toString());
        // A code that differs from the last one is sent again, which shows the refusal applies
        // only to repeats.
        scan(scanner, "01,10,044001900142,60000142,20.00,20261201,1,A1");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("60000142"));

        ((AppJsInterface) shadowOf(view).getJavascriptInterface("eip")).closeQRScan();
        assertTrue(scanner.isFinishing());
    }
}
