/*
 * One test runs the whole print flow against the local test backend. Three invoices are seeded and
 * synced, and two are picked on the selection screen. The preview downloads the sheet the server
 * built, and changing the page setting builds a second sheet. Sending that sheet by e-mail marks
 * its record printed, and the history screen lists the records and deletes one. The selection
 * activity stays open the whole time and is later the way into history, so the steps depend on
 * running in this order.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class InvoicePrintingActivitiesTest {

    /**
     * Casts whatever view carries the id to TextView, so an id on another kind of view throws
     * ClassCastException and an id that is absent throws NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The print sheet the preview downloaded. */
    static String sheet(PreviewPrintingActivity preview) {
        try {
            // Reads the whole downloaded file as UTF-8. Call it only once localFilePath is set,
            // because Paths.get(null) throws a NullPointerException that the catch below does not
            // handle.
            return new String(Files.readAllBytes(Paths.get(preview.localFilePath)), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file gives an empty string, so contains() checks inside
            // waitUntil keep failing and polling instead of throwing.
            return "";
        }
    }

    @Test
    public void pickedInvoicesMakeAPrintSheetThatIsPrintedAndKeptAsARecord() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000311", "secret311", "u-print", "打印");
        // Three invoices, of 10.50, 20 and 30, under ids p-1 to p-3; the test later picks the
        // first and third.
        server.addInvoice("u-print", "p-1", ShareHistoryActivitiesTest.invoice("餐饮", "10.50"));
        server.addInvoice("u-print", "p-2", ShareHistoryActivitiesTest.invoice("交通", "20"));
        server.addInvoice("u-print", "p-3", ShareHistoryActivitiesTest.invoice("住宿", "30"));
        TestBackend.signIn(server, "u-print");
        // Syncs before any screen opens, so the local store already holds all three invoices when
        // the selection list loads.
        SyncDataUtils.syncUntilDone();

        // The print screen, as the home menu opens it: nothing picked is refused, then pick two.
        ARouter.getInstance().build("/App/Invoice/Print").navigation();
        InvoicePrintingSelectActivity select = ShareHistoryActivitiesTest.open(InvoicePrintingSelectActivity.class);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        // Waits until all three rows are bound before anything is clicked.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(list, R.id.tv_name).size() == 3);
        // Tapping the button with nothing picked only raises a toast. The toast text is read from
        // its custom view, not from ShadowToast's plain text.
        select.findViewById(R.id.print_button).performClick();
        assertEquals("请选择发票", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        List<String> shown = FolderActivitiesTest.names(list, R.id.tv_name);
        // The name's position in the collected list is used as the child index. This holds only
        // while every row child yields a name, in child order.
        list.getChildAt(shown.indexOf("餐饮")).performClick();
        list.getChildAt(shown.indexOf("住宿")).performClick();
        // The button counts the two picks, and the total is 10.50 + 30 = 40.5, shown without a
        // trailing zero.
        assertEquals("生成打印单(2)", text(select.getWindow().getDecorView(), R.id.print_button));
        assertEquals("￥40.5", text(select.getWindow().getDecorView(), R.id.total_amount_text));

        // The preview: the server's sheet lists the two, downloaded and shown; printing marks it printed.
        select.findViewById(R.id.print_button).performClick();
        PreviewPrintingActivity preview = ShareHistoryActivitiesTest.open(PreviewPrintingActivity.class);
        // The download is asynchronous, so nothing reads the sheet until the preview has stored a
        // local path.
        TestBackend.waitUntil(() -> preview.localFilePath != null);
        // The preview writes the same sum with two decimals, 40.50, unlike the selection screen's
        // 40.5.
        assertEquals("已选择2张电子发票,合计40.50元", text(preview.getWindow().getDecorView(), R.id.summary_text));
        String sheet = sheet(preview);
        // Each picked invoice appears in parentheses in the sheet; the unpicked 20 invoice must
        // not.
        assertTrue(sheet.contains("(餐饮)") && sheet.contains("(住宿)") && !sheet.contains("(交通)"));
        // With the default layout both invoices fit on one page, so there is a first page marker
        // and no second.
        assertTrue(sheet.contains("% page 1") && !sheet.contains("% page 2"));
        // Two seconds on, the print screen behind loads its invoices again: its picks start over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestBackend.waitUntil(() -> "生成打印单(0)".equals(text(select.getWindow().getDecorView(), R.id.print_button)));

        // One invoice a page: the sheet is made again, two pages long.
        preview.findViewById(R.id.page_setting_layout).performClick();
        // The page setting opens a popup window, found through the application shadow as the
        // latest one.
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestBackend.findText(choices, preview.getString(R.string.eip_str_one_page_one_invoice)).performClick();
        // Holds the server's live map, so the lambdas below see records added after this line.
        Map<String, JsonObject> records = server.printRecords.get("u-print");
        // Two records mean the first sheet plus the remade one; the remade sheet, at one invoice a
        // page, has a second page.
        TestBackend.waitUntil(() -> records.size() == 2 && sheet(preview).contains("% page 2"));
        // Takes the second key in the map's iteration order as the remade sheet's record.
        JsonObject record = records.get(records.keySet().toArray()[1].toString());

        // Sent by e-mail to print at a computer (a malformed address is refused): the sheet counts as printed.
        preview.findViewById(R.id.share_button).performClick();
        // Picks e-mail in the share dialog; the address field then sits in the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlEmailFileShare).performClick();
        EditText address = ShadowDialog.getLatestDialog().findViewById(R.id.ed_input_emial);
        // An address with no dot after the @ is refused with a toast and nothing is sent.
        address.setText("print@example");
        TestBackend.findText(FolderActivitiesTest.dialog(), "确定").performClick();
        assertEquals("邮箱格式不正确", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        address.setText("print@example.com");
        TestBackend.findText(FolderActivitiesTest.dialog(), "确定").performClick();
        // Sending the mail is what flips HadPrint on the record.
        TestBackend.waitUntil(() -> record.get("HadPrint").getAsBoolean());
        JsonObject mail = ltd.deepblue.eip.ui.fragment.main.InvoiceExportTest.mailsTo(server, "print@example.com").get(0);
        // The mail's first attachment must be the very file the print record points to.
        assertEquals(record.get("File"), mail.getAsJsonArray("Attachments").get(0));
        // Printing also marks each invoice on the sheet; p-3 is one of the two picked.
        assertTrue(server.invoicesOf("u-print").get("p-3").get("HadPrint").getAsBoolean());

        // The print records, from the print screen's top bar, newest first; a long press deletes one.
        TestBackend.findText(select.findViewById(R.id.topbar), select.getString(R.string.eip_str_print_list_history)).performClick();
        InvoicePrintListHistoryActivity history = ShareHistoryActivitiesTest.open(InvoicePrintListHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Newest first: the remade, printed sheet comes before the first, unprinted one.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(rows, R.id.tv_print_status).equals(List.of("已打印", "未打印")));
        assertEquals(List.of("2张发票", "2张发票"), FolderActivitiesTest.names(rows, R.id.tv_invoice_count));
        assertEquals(List.of("￥40.50", "￥40.50"), FolderActivitiesTest.names(rows, R.id.tv_money));
        // The long press hits row 0, the printed record, and the confirm dialog deletes it on the
        // server.
        rows.getChildAt(0).performLongClick();
        TestBackend.findText(FolderActivitiesTest.dialog(), "确定").performClick();
        TestBackend.waitUntil(() -> !records.containsValue(record));
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(rows, R.id.tv_print_status).equals(List.of("未打印")));
    }
}
