/*
 * Exports invoices by e-mail along two paths and checks the mail the server puts in its outbox.
 * From the invoice picker, the export board's mail item opens an address dialog. That dialog
 * refuses an empty or malformed address itself and stays open. For a valid address it sends one
 * mail with both chosen invoices attached, closes, and stores the address through ConfigDao. The
 * single-invoice export screen sends a malformed address to the server, which refuses it and sends
 * no mail, and the screen finishes once a valid address is accepted. The first test's membership
 * is removed afterwards by the @After method.
 */
package ltd.deepblue.eip.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.ConfigDao;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.InvoiceExportActivity;
import ltd.deepblue.eip.ui.activity.ShareHistoryActivitiesTest;

@RunWith(RobolectricTestRunner.class)
public class InvoiceExportTest {

    /**
     * Kept so that endMembership can reach the server the first test started.
     */
    private BackendServer server;

    /** The membership a test bought ends with it: other tests see users who are no members. */
    @After
    public void endMembership() {
        if (server != null) server.memberships.remove("u-export");
    }

    /**
     * Reads the latest toast's message view, and throws when no toast has been shown.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /** The mails the stand-in sent to the address. */
    public static java.util.List<JsonObject> mailsTo(BackendServer server, String address) {
        java.util.List<JsonObject> sent = new ArrayList<>();
        for (JsonObject mail : new ArrayList<>(server.outbox)) {
            if (address.equals(mail.get("To").getAsString())) sent.add(mail);
        }
        return sent;
    }

    @Test
    public void chosenInvoicesAreExportedByEmailAndABadAddressIsRefused() throws Exception {
        server = TestBackend.start();
        server.addAccount("13800000321", "secret321", "u-export", "导出");
        // A membership is set first, so that export is not replaced by the membership prompt.
        server.memberships.put("u-export", "2027-12-31");
        server.addInvoice("u-export", "e-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        server.addInvoice("u-export", "e-2", ShareHistoryActivitiesTest.invoice("交通", "20"));
        server.addInvoice("u-export", "e-3", ShareHistoryActivitiesTest.invoice("住宿", "30"));
        TestBackend.signIn(server, "u-export");
        RecyclerView list = ShareHistoryActivitiesTest.pick(server, "u-export", "餐饮", "交通");

        // 导出 -> the export board -> 邮箱 opens the address dialog.
        InvoiceMultiSelectTest.find(list.getRootView().findViewById(R.id.layout_BottomNavigationMenuView), "导出", new ArrayList<>()).get(0).performClick();
        // The export board is an alert dialog that shows asynchronously.
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item index 2 on the board is the mail option that opens the address dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.ed_input_emial);
        View send = InvoiceMultiSelectTest.dialogView("发送");

        // An empty or malformed address is refused where it is typed: nothing is sent.
        address.setText("");
        send.performClick();
        // The empty field is refused in the dialog itself, with its own message.
        assertEquals("请输入邮箱", toast());
        address.setText("finance@example");
        send.performClick();
        assertEquals("邮箱格式不正确", toast());
        // After both refusals, the dialog is still open.
        assertEquals(true, dialog.isShowing());

        address.setText("finance@example.com");
        send.performClick();
        // The send is asynchronous; the test waits until exactly one mail has reached the address.
        TestBackend.waitUntil(() -> mailsTo(server, "finance@example.com").size() == 1);
        JsonObject mail = mailsTo(server, "finance@example.com").get(0);
        // The order of the attachments is not fixed, so both are compared as sets. Each element is
        // its JSON text, quotes included, for example "餐饮 10" with its quotes.
        assertEquals(java.util.Set.of("\"交通 20\"", "\"餐饮 10\""), java.util.Set.of(mail.getAsJsonArray("Attachments").get(0).toString(), mail.getAsJsonArray("Attachments").get(1).toString()));
        TestBackend.waitUntil(() -> !dialog.isShowing());
        assertEquals("发送成功", toast());
        // The address is kept for the next export.
        assertEquals("finance@example.com", ConfigDao.getExportInvoiceEmail());
        // Still only one mail: nothing after the wait sent a second one.
        assertEquals(1, mailsTo(server, "finance@example.com").size());
    }

    @Test
    public void theExportScreenSendsItsInvoiceAndTheServerRefusesAMalformedAddress() throws Exception {
        server = TestBackend.start();
        server.addAccount("13800000322", "secret322", "u-export1", "导出一张");
        server.addInvoice("u-export1", "x-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        TestBackend.signIn(server, "u-export1");
        // Only the id is set on the model passed to the route; the server's x-1 invoice is what
        // ends up exported.
        InvoiceItemModel model = new InvoiceItemModel();
        model.Id = "x-1";
        // The model travels as the route's mData object extra to the export screen.
        ARouter.getInstance().build("/App/Invoice/InvoiceExport").withObject("mData", model).navigation();
        InvoiceExportActivity screen = ShareHistoryActivitiesTest.open(InvoiceExportActivity.class);
        EditText address = screen.findViewById(R.id.email_input);
        View send = screen.findViewById(R.id.export_button);

        // An empty field sends nothing; a malformed address is refused by the server and the screen stays.
        address.setText("");
        send.performClick();
        address.setText("desk@example");
        send.performClick();
        // Here the refusal comes from the server: the screen waits for its answer before showing
        // the toast.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null && "邮箱格式不正确".equals(toast()));
        // Exactly one export request for x-1 was sent. The empty field sent nothing, while the
        // malformed address did reach the server.
        assertEquals(1, new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("Invoice/ExportInvoiceByEmail ") && r.contains("\"x-1\"")).count());
        assertTrue(mailsTo(server, "desk@example").isEmpty());

        address.setText("desk@example.org");
        send.performClick();
        TestBackend.waitUntil(screen::isFinishing);
        assertEquals("发送成功", toast());
        // The attachments array holds just the one invoice the screen was opened with.
        assertEquals("[\"餐饮 10\"]", mailsTo(server, "desk@example.org").get(0).get("Attachments").toString());
    }
}
