/*
 * Covers adding invoices by hand, as a receipt and from a photo, and correcting one from its
 * detail screen. Each test opens the editor from a home-grid entry with openFromGrid, fills it
 * with fill and saves it with save. It then compares the server's rows and, after a sync, the
 * invoice tab rows read by listed. The photo test feeds one generated image through the media
 * provider of SelectPictureActivity1Test and uploads it. It then edits the amount from the
 * detail's more menu and checks the change on the server, on the open detail and in the list.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class InvoiceEditAndAddActivityTest {

    static String toast() {
        // Reads the message from the toast's custom view, so a toast must have been shown since
        // the last reset.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /** Taps an entry of the home grid and opens the editor it leads to. */
    static InvoiceEditAndAddActivity openFromGrid(EipMainActivity main, String entry) throws InterruptedException {
        // Switches to the home tab first, so that the home fragment's view holds the grid entries.
        main.setCurrentTab(0);
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), entry) != null);
        ((View) TestBackend.findText(home, entry).getParent()).performClick();
        return Robolectric.buildActivity(InvoiceEditAndAddActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Fills the editor's page: the charge type picked from its list, amount, date and seller. */
    static void fill(InvoiceEditAndAddActivity editor, String type, String amount, String date, String seller) throws InterruptedException {
        if (type != null) {
            // Clears older dialogs, so the wait below can only match the type list this tap opens.
            ShadowDialog.reset();
            editor.findViewById(R.id.btn_type).performClick();
            TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type) != null);
            TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type).performClick();
            // The chosen type must show on the editor before the other fields are set.
            assertEquals(type, ((TextView) editor.findViewById(R.id.tv_type_name)).getText().toString());
        }
        ((EditText) editor.findViewById(R.id.ed_sum)).setText(amount);
        ((TextView) editor.findViewById(R.id.btn_make_date)).setText(date);
        ((EditText) editor.findViewById(R.id.ed_seller)).setText(seller);
    }

    static void save(InvoiceEditAndAddActivity editor) throws InterruptedException {
        // Both a refusal and a success end in a toast, so clearing first and waiting for a new one
        // marks the end of the save.
        ShadowToast.reset();
        TestBackend.findText(editor.findViewById(R.id.topbar), "保存").performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    /** The invoice tab's rows as shown: seller and amount of each. */
    static List<String> listed(EipMainActivity main) {
        // Switching to tab 1 makes sure the invoice list's view exists before it is laid out.
        main.setCurrentTab(1);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // Header rows have no tv_name and are skipped. Every other row reads as, for example,
            // "示例餐厅 ¥128.00".
            if (name == null) continue;
            rows.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_money)).getText());
        }
        return rows;
    }

    @Test
    public void manualInputSavesEachTypedInvoiceIntoTheListAndRefusesAnEmptyAmount() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13922000001", "secret2201", "u22-manual", "手动");
        EipMainActivity main = TestBackend.signInFromStart("13922000001", "secret2201");

        InvoiceEditAndAddActivity editor = openFromGrid(main, "手动录入");
        // The manual-entry editor opens with category "其它票据".
        assertEquals("其它票据", ((TextView) editor.findViewById(R.id.tv_category)).getText().toString());
        fill(editor, "交通", "", "2026-11-05", "示例出租车公司");
        save(editor);
        assertEquals(editor.getString(R.string.eip_sum_not_null_tips), toast());
        // With an empty amount, the save stops at the toast and nothing reaches the server.
        assertEquals(0, server.invoicesOf("u22-manual").size());
        ((EditText) editor.findViewById(R.id.ed_sum)).setText("36.5");
        save(editor);
        assertEquals(editor.getString(R.string.eip_success), toast());
        TestBackend.waitUntil(editor::isFinishing);

        InvoiceEditAndAddActivity second = openFromGrid(main, "手动录入");
        fill(second, "餐饮", "128", "2026-11-06", "示例餐厅");
        save(second);
        TestBackend.waitUntil(second::isFinishing);

        JsonObject meal = null;
        for (JsonObject invoice : server.invoicesOf("u22-manual").values()) {
            if ("示例餐厅".equals(invoice.get("InvoiceCompany").getAsString())) meal = invoice;
        }
        assertNotNull(meal);
        // A manual invoice is stored with category code "999", and type 交通 or 餐饮 becomes a
        // PersonChargeType such as "meal".
        assertEquals("999", meal.get("InvoiceCategoryCode").getAsString());
        assertEquals("meal", meal.get("PersonChargeType").getAsString());
        assertEquals("2026-11-06", meal.get("InvoiceDate").getAsString());
        // The sync that the stand-in's push starts brings them to the list.
        SyncDataUtils.syncUntilDone();
        TestBackend.waitUntil(() -> listed(main).size() == 2);
        // The newer 示例餐厅 (11-06) lists before 示例出租车公司 (11-05). 36.5 shows as "¥36.50", with two
        // decimals.
        assertEquals(List.of("示例餐厅 ¥128.00", "示例出租车公司 ¥36.50"), listed(main));
    }

    @Test
    public void receiptInputSavesATypedReceiptIntoTheList() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13922000002", "secret2202", "u22-receipt", "收据");
        EipMainActivity main = TestBackend.signInFromStart("13922000002", "secret2202");

        InvoiceEditAndAddActivity editor = openFromGrid(main, "收据录入");
        assertEquals("收据", ((TextView) editor.findViewById(R.id.tv_category)).getText().toString());
        fill(editor, "办公", "500", "2026-11-07", "示例物业公司");
        save(editor);
        TestBackend.waitUntil(editor::isFinishing);

        JsonObject receipt = server.invoicesOf("u22-receipt").values().iterator().next();
        // A receipt is stored with category code "904" and category "收据".
        assertEquals("904", receipt.get("InvoiceCategoryCode").getAsString());
        assertEquals("收据", receipt.get("InvoiceCategory").getAsString());
        // The amount typed as "500" is stored as a number, read here as 500.0.
        assertEquals(500.0, receipt.get("Amount").getAsDouble(), 0);
        SyncDataUtils.syncUntilDone();
        TestBackend.waitUntil(() -> listed(main).size() == 1);
        assertEquals(List.of("示例物业公司 ¥500.00"), listed(main));
    }

    @Test
    public void aPhotoInvoiceIsCorrectedFromItsDetailAndTheNewAmountShowsThereAndInTheList() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13922000003", "secret2203", "u22-photo", "拍照");
        File photo = File.createTempFile("photo", ".png");
        // Writes a black 480 by 480 PNG to a temporary file, giving the picker one real image.
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The provider's picture list is static, so it is cleared first so that this file is the
        // only picture offered.
        SelectPictureActivity1Test.MediaStoreProvider.pictures.clear();
        SelectPictureActivity1Test.MediaStoreProvider.pictures.add(photo.getPath());
        Robolectric.setupContentProvider(SelectPictureActivity1Test.MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        EipMainActivity main = TestBackend.signInFromStart("13922000003", "secret2203");

        // The photo is added from the home grid, as a paper invoice whose fields the user types.
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "纸质发票") != null);
        ((View) TestBackend.findText(home, "纸质发票").getParent()).performClick();
        // The 纸质发票 cell opens a dialog whose tvSelectPhoto entry starts the picture picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectPhoto).performClick();
        SelectPictureActivity1 picker = Robolectric.buildActivity(SelectPictureActivity1.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_pictures);
        TestBackend.waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_complete).performClick();
        UploadInvoiceActivity upload = Robolectric.buildActivity(UploadInvoiceActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // The upload screen creates the server invoice before any fields are typed. Its id is kept
        // for the checks after the edit.
        TestBackend.waitUntil(() -> server.invoicesOf("u22-photo").size() == 1);
        String id = server.invoicesOf("u22-photo").keySet().iterator().next();
        ((EditText) upload.findViewById(R.id.ed_sum)).setText("128.00");
        ((EditText) upload.findViewById(R.id.ed_invoice_code)).setText("044001900203");
        ((EditText) upload.findViewById(R.id.ed_invoice_number)).setText("22000203");
        ((TextView) upload.findViewById(R.id.btn_make_date)).setText("2026-12-08");
        TestBackend.findText(upload.getWindow().getDecorView(), "上传").performClick();
        // Tapping 上传 starts the detail screen, which shows the amount typed, "128.00".
        TestBackend.waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class,
                shadowOf(upload).getNextStartedActivity()).setup().get();
        assertEquals("128.00", ((TextView) details.findViewById(R.id.tv_sum)).getText().toString());

        // 编辑 in the detail's more menu: a category outside the e-invoice list opens the editor.
        List<View> buttons = new ArrayList<>();
        imageButtons(details.findViewById(R.id.topbar), buttons);
        // Takes the last ImageButton in the top bar, in tree order, as the more button that opens
        // the popup menu.
        buttons.get(buttons.size() - 1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestBackend.findText(menu, "编辑").performClick();
        InvoiceEditAndAddActivity editor = Robolectric.buildActivity(InvoiceEditAndAddActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The editor opens filled with the amount, date, code and number typed on the upload
        // screen.
        assertEquals("128.00", ((EditText) editor.findViewById(R.id.ed_sum)).getText().toString());
        assertEquals("2026-12-08", ((TextView) editor.findViewById(R.id.btn_make_date)).getText().toString());
        assertEquals("044001900203", ((EditText) editor.findViewById(R.id.ed_invoice_code)).getText().toString());
        assertEquals("22000203", ((EditText) editor.findViewById(R.id.ed_invoice_number)).getText().toString());

        ((EditText) editor.findViewById(R.id.ed_sum)).setText("99.5");
        save(editor);
        TestBackend.waitUntil(editor::isFinishing);
        // Still one invoice with the same id, so saving the editor updated the existing row
        // instead of adding another.
        assertEquals(1, server.invoicesOf("u22-photo").size());
        assertEquals(99.5, server.invoicesOf("u22-photo").get(id).get("Amount").getAsDouble(), 0);
        assertEquals("22000203", server.invoicesOf("u22-photo").get(id).get("InvoiceNumber").getAsString());
        // The open detail refreshes to the text as typed, "99.5", while the list formats it as
        // "¥99.50".
        TestBackend.waitUntil(() -> "99.5".contentEquals(((TextView) details.findViewById(R.id.tv_sum)).getText()));
        SyncDataUtils.syncUntilDone();
        TestBackend.waitUntil(() -> listed(main).size() == 1);
        // Takes the text after the last space in the row, which is the amount.
        assertEquals("¥99.50", listed(main).get(0).substring(listed(main).get(0).lastIndexOf(' ') + 1));
    }

    /**
     * Collects every ImageButton under view, depth first in child order, including the view
     * itself.
     */
    static void imageButtons(View view, List<View> found) {
        if (view instanceof ImageButton) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            imageButtons(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
