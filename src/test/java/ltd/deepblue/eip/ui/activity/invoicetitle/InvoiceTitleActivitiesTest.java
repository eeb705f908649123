/*
 * Covers the invoice-title screens against the test backend: adding with a required name, editing,
 * deleting, setting the default, remarks, sharing, name lookup, merchant QR codes and the
 * onboarding first title. company() seeds titles on the server, next() builds whichever screen the
 * app started next, and toast() reads the app's custom toast text. Each test signs in its own
 * account and walks the screens by building each started Intent. It waits on server state because
 * saves reach the backend asynchronously.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity1;
import ltd.deepblue.eip.ui.activity.QRCodeScanActivity;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleActivitiesTest {

    /** A company title the user already holds on the server. */
    private static JsonObject company(BackendServer server, String user, String id, String name, String taxNumber) {
        JsonObject title = new JsonObject();
        title.addProperty("Id", id);
        title.addProperty("Name", name);
        // UseType 0 is used for these company titles; the onboarding test expects 1 for the title
        // it creates.
        title.addProperty("UseType", 0);
        title.addProperty("TaxpayerCode", taxNumber);
        // BankName is 示例银行 plus the id, for example 示例银行t-c, which the lookup test reads back.
        title.addProperty("BankName", "示例银行" + id);
        // True only when the user has no titles yet: the first title seeded for a user becomes the
        // default and the second does not.
        title.addProperty("IsDefault", server.titlesOf(user).isEmpty());
        server.titlesOf(user).put(id, title);
        return title;
    }

    /** The screen the app opens next, built and started. */
    private static <T extends Activity> T next(Class<T> screen) {
        // Fails at once if the app opened a different screen than expected, then creates and
        // starts the expected one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String toast() {
        // Toasts use a custom layout, so the text is read from its tv_toast_message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void aTitleIsAddedWithItsNameRequiredThenEditedAndDeleted() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000151", "secret151", "u-title", "抬头");
        TestBackend.signIn(server, "u-title");
        ARouter.getInstance().build("/App/InvoiceTitle/ListActivity").navigation();
        InvoiceTitleListActivity list = next(InvoiceTitleListActivity.class);
        list.findViewById(R.id.addButton).performClick();
        InvoiceTitleAddOrEditActivity add = next(InvoiceTitleAddOrEditActivity.class);

        // Saving with an empty name is refused with a toast.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请填写抬头名称", toast());
        ((EditText) add.findViewById(R.id.etName)).setText("示例科技有限公司");
        ((EditText) add.findViewById(R.id.etTaxpayerCode)).setText("91310000MA1FL0151X");
        add.findViewById(R.id.btnSave).performClick();
        // A successful save opens the detail screen from the add screen.
        TestBackend.waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        // The user had no titles before, so the only stored title is the new one; its server id is
        // used below.
        JsonObject saved = server.titlesOf("u-title").values().iterator().next();
        assertEquals("91310000MA1FL0151X", saved.get("TaxpayerCode").getAsString());

        InvoiceTitleDetailActivity detail = Robolectric.buildActivity(InvoiceTitleDetailActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> TestBackend.findText(detail.getWindow().getDecorView(), "示例科技有限公司") != null);
        detail.findViewById(R.id.editButton).performClick();
        InvoiceTitleAddOrEditActivity edit = next(InvoiceTitleAddOrEditActivity.class);
        assertEquals("示例科技有限公司", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etBankName)).setText("示例银行浦东支行");
        edit.findViewById(R.id.btnSave).performClick();
        // The edit screen closes once the update is saved.
        TestBackend.waitUntil(edit::isFinishing);
        assertEquals("示例银行浦东支行", server.titlesOf("u-title").get(saved.get("Id").getAsString()).get("BankName").getAsString());
        // The detail screen refreshes to show the new bank name.
        TestBackend.waitUntil(() -> TestBackend.findText(detail.getWindow().getDecorView(), "示例银行浦东支行") != null);

        detail.findViewById(R.id.deleteButton).performClick();
        // Deleting from the detail screen empties the user's titles on the server.
        TestBackend.waitUntil(() -> server.titlesOf("u-title").isEmpty());
    }

    @Test
    public void theDetailSetsTheDefaultTakesARemarkAndSharesTheTitlesCard() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000152", "secret152", "u-title2", "抬头二");
        TestBackend.signIn(server, "u-title2");
        // t-a is seeded first and so becomes the default; t-b is not.
        company(server, "u-title2", "t-a", "甲公司", "91310000MA1FL0152A");
        company(server, "u-title2", "t-b", "乙公司", "91310000MA1FL0152B");
        ARouter.getInstance().build("/App/InvoiceTitle/ListActivity").navigation();
        InvoiceTitleListActivity list = next(InvoiceTitleListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so each check measures and lays out again before searching
        // for the name.
        TestBackend.waitUntil(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            return TestBackend.findText(rows, "乙公司") != null;
        });
        View row = TestBackend.findText(rows, "乙公司");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();
        InvoiceTitleDetailActivity detail = Robolectric.buildActivity(InvoiceTitleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> TestBackend.findText(detail.getWindow().getDecorView(), "91310000MA1FL0152B") != null);

        detail.findViewById(R.id.setDefaultButton).performClick();
        Map<String, JsonObject> held = server.titlesOf("u-title2");
        // Making t-b the default clears the flag on t-a.
        TestBackend.waitUntil(() -> held.get("t-b").get("IsDefault").getAsBoolean());
        assertTrue(!held.get("t-a").get("IsDefault").getAsBoolean());

        detail.findViewById(R.id.remarkButton).performClick();
        InvoiceTitleRemarkActivity remark = next(InvoiceTitleRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.mEdtRemark)).setText("差旅报销用");
        remark.findViewById(R.id.mBtnSave).performClick();
        // The remark is stored on the t-b title.
        TestBackend.waitUntil(() -> held.get("t-b").has("Remark"));
        assertEquals("差旅报销用", held.get("t-b").get("Remark").getAsString());

        // Shared as a link to the title's card.
        detail.findViewById(R.id.shareButton).performClick();
        // clickOnItem takes a zero-based position, so this picks the fifth entry in the share
        // dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        TestBackend.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The started Intent is a chooser; the actual share is in its EXTRA_INTENT.
        Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("乙公司", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link ends with TitleCard/ followed by the title id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("TitleCard/t-b"));
    }

    @Test
    public void typingACompanysNameLooksItUpAndFillsItsDetails() throws Exception {
        BackendServer server = TestBackend.start();
        // The matching title belongs to a different user, so the lookup reaches beyond the
        // signed-in user's own titles.
        company(server, "u-title-other", "t-c", "示例贸易有限公司", "91310000MA1FL0153C");
        server.addAccount("13800000153", "secret153", "u-title3", "抬头三");
        TestBackend.signIn(server, "u-title3");
        ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit").navigation();
        InvoiceTitleAddOrEditActivity add = next(InvoiceTitleAddOrEditActivity.class);
        AutoCompleteTextView name = add.findViewById(R.id.etName);
        name.setText("示例贸易");
        // Typing part of the name, 示例贸易, yields exactly one suggestion.
        TestBackend.waitUntil(() -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        // Picks suggestion 0 directly through the listener, with null parent and view arguments.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        EditText taxNumber = add.findViewById(R.id.etTaxpayerCode);
        TestBackend.waitUntil(() -> "91310000MA1FL0153C".contentEquals(taxNumber.getText()));
        // The bank name comes from the seeded title: 示例银行 plus id t-c.
        assertEquals("示例银行t-c", ((EditText) add.findViewById(R.id.etBankName)).getText().toString());
    }

    @Test
    public void aMerchantsCodeOpensItsFormWithTheTitleChosenForIt() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000154", "secret154", "u-title4", "抬头四");
        TestBackend.signIn(server, "u-title4");
        company(server, "u-title4", "t-d", "丁公司", "91310000MA1FL0154D");
        // The camera permission lets the scanner screen start without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        // The QR payload is a merchant URL on the test server.
        String merchant = server.baseUrl() + "merchant/shop-154";
        scanner.barcodeResult(new BarcodeResult(new Result(merchant, null, null, BarcodeFormat.QR_CODE), null));
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        InvoiceTitleChooseActivity choose = Robolectric.buildActivity(InvoiceTitleChooseActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        View confirm = choose.findViewById(R.id.confirmButton);
        // The confirm button becomes visible asynchronously, so it is waited for before the click.
        TestBackend.waitUntil(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();

        Intent form = shadowOf(choose).getNextStartedActivity();
        // The form opens with the scanned merchant URL unchanged.
        assertEquals(merchant, form.getStringExtra("url"));
        ExternalWebViewActivity1 page = Robolectric.buildActivity(ExternalWebViewActivity1.class, form).setup().get();
        // This activity's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Finishing the page load makes the activity evaluate script carrying the chosen title,
        // checked here by its tax number.
        shadowOf(web).getWebViewClient().onPageFinished(web, merchant);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"TaxpayerCode\":\"91310000MA1FL0154D\""));
    }

    @Test
    public void onboardingAddsTheFirstTitleAndGoesOnToTheMainScreen() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000155", "secret155", "u-title5", "抬头五");
        TestBackend.signIn(server, "u-title5");
        ARouter.getInstance().build("/App/InvoiceTitle/AddFirstInvoiceTitleActivity").navigation();
        AddFirstInvoiceTitleActivity first = next(AddFirstInvoiceTitleActivity.class);
        ((EditText) first.findViewById(R.id.nameInput)).setText("王小明");
        first.findViewById(R.id.saveButton).performClick();
        TestBackend.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(EipMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        JsonObject title = server.titlesOf("u-title5").values().iterator().next();
        assertEquals("王小明", title.get("Name").getAsString());
        // Being the user's first, the onboarding title is stored with UseType 1 and as the
        // default.
        assertEquals(1, title.get("UseType").getAsInt());
        assertTrue(title.get("IsDefault").getAsBoolean());
    }
}
