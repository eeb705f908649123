/*
 * Tests the invoice edit screen end to end. An invoice added on the server is synced into the
 * local database, and the edit screen is opened from it. An empty amount is refused, and a valid
 * edit is saved to the server and then synced back. toast reads the latest toast through its
 * custom message view, and text finds the top bar's save button by its label. syncUntilDone runs
 * both before opening and after saving, so both the download and the return trip go through the
 * normal sync.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class EditInvoiceActivityTest {

    /**
     * Reads the message from the custom view of the most recent toast; that view must contain
     * tv_toast_message.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /**
     * A depth-first search for the first TextView whose text equals the given string exactly, or
     * null if none does. It is the same walk as TestBackend.findText, but typed as TextView.
     */
    static TextView text(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void editedFieldsAreSavedAndAnEmptyAmountIsRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000091", "secret91", "u-edit", "编辑");
        TestBackend.signIn(server, "u-edit");
        JsonObject fields = new JsonObject();
        fields.addProperty("InvoiceCompany", "餐饮");
        fields.addProperty("Amount", "120.5");
        fields.addProperty("InvoiceDate", "2026-11-03");
        fields.addProperty("RecordDate", "2026-11-04");
        fields.addProperty("InvoiceCode", "011001");
        fields.addProperty("InvoiceNumber", "0001");
        fields.addProperty("InvoiceCategoryCode", "10");
        fields.addProperty("InvoiceFileIdentity", 3);
        server.addInvoice("u-edit", "e-1", fields);
        // Pulls the server's invoice into the local database, so InvoiceDao.findInvoiceById can
        // return it.
        SyncDataUtils.syncUntilDone();

        // The details screen's edit action starts the edit screen so.
        android.app.Activity details = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EditInvoiceActivity.start(details, InvoiceDao.findInvoiceById("e-1"));
        Intent intent = shadowOf(details).getNextStartedActivity();
        EditInvoiceActivity edit = Robolectric.buildActivity(EditInvoiceActivity.class, intent).setup().get();
        EditText sum = edit.findViewById(R.id.ed_sum);
        assertEquals("120.5", sum.getText().toString());
        // Save is a text view in the top bar, found by its label.
        TextView save = text(edit.findViewById(R.id.topbar), "保存");

        // With the amount emptied, saving must show the not-null tip, and the server's amount must
        // stay 120.5.
        sum.setText("");
        save.performClick();
        assertEquals(edit.getString(R.string.eip_sum_not_null_tips), toast());
        assertEquals(120.5, server.invoicesOf("u-edit").get("e-1").get("Amount").getAsDouble(), 0);

        sum.setText("88.5");
        ((EditText) edit.findViewById(R.id.ed_invoice_number)).setText("0002");
        ((EditText) edit.findViewById(R.id.ed_remarks)).setText("出差");
        // The second save changes the amount, the number and the remark. The server keeps the
        // remark as InvoicePurpose and leaves the untouched code as it was.
        save.performClick();
        TestBackend.waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.eip_success), toast());
        JsonObject stored = server.invoicesOf("u-edit").get("e-1");
        assertEquals(88.5, stored.get("Amount").getAsDouble(), 0);
        assertEquals("0002", stored.get("InvoiceNumber").getAsString());
        assertEquals("出差", stored.get("InvoicePurpose").getAsString());
        assertEquals("011001", stored.get("InvoiceCode").getAsString());
        // The change comes back to the phone through the sync.
        SyncDataUtils.syncUntilDone();
        assertEquals("0002", InvoiceDao.findInvoiceById("e-1").getInvoiceNumber());
        // getAmount returns a string, so it is checked by prefix and extra trailing digits in its
        // format do not matter.
        assertTrue(InvoiceDao.findInvoiceById("e-1").getAmount().startsWith("88.5"));
    }
}
