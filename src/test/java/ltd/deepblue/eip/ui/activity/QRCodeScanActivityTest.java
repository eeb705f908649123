package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void scan(QRCodeScanActivity scanner, String text) {
        scanner.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static Dialog dialogShowing(String title) throws InterruptedException {
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aScannedInvoiceCodeAddsTheInvoiceOnceAndAWebCodeOpensItsPage() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000101", "secret101", "u-scan", "扫码");
        server.tokens.put("t-scan", "u-scan");
        UserSession.getInstance().saveTokens("t-scan", "r-scan");
        UserSession.getInstance().setUserId("u-scan");
        App.getInstance().initUserData();
        AppPreferences.getInstance().setIsFirstRun(false);
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        EipMainActivity main = Robolectric.buildActivity(EipMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> findText(home, "扫一扫") != null);
        ((View) findText(home, "扫一扫").getParent()).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();

        String code = "01,10,044001900111,60000001,88.00,20261201,12345678901234567890,A1";
        scan(scanner, code);
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(InvoiceDetailsActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals("88.00", server.invoicesOf("u-scan").get("qr-044001900111-60000001").get("Amount").getAsString());

        // The same code again is reported as already there.
        QRCodeScanActivity again = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();
        scan(again, code);
        dialogShowing("该发票已存在");
        assertEquals(1, server.invoicesOf("u-scan").size());

        // A web address is offered, and opened in the app's web view.
        scan(again, "https://example.org/menu");
        Dialog web = dialogShowing("识别到网站二维码");
        findText(web.getWindow().getDecorView(), "打开").performClick();
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/menu", page.getStringExtra("url"));
        assertTrue(again.isFinishing());
    }
}
