/*
 * Runs the manual invoice check from start to finish against a local test backend. It seeds an
 * account that holds one invoice, signs in from the start screen, and reaches the typing screen by
 * way of the verification screen. It then checks three outcomes. An empty check code is refused on
 * the phone. A matching code opens the detail screen marked valid and finishes the typing screen.
 * A number the backend does not hold shows a not-found dialog. The server's request counter ties
 * each outcome to how many validation calls were actually sent.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ManualInspectionInvoiceActivityTest {

    /**
     * Fills all five fields of the typing screen. The code, date and amount are fixed to match the
     * held invoice, so only the number and check code differ between cases. The date is written
     * straight into its TextView rather than typed.
     */
    static void type(ManualInspectionInvoiceActivity screen, String number, String checkCode) {
        ((EditText) screen.findViewById(R.id.ed_invoice_code)).setText("044001900204");
        ((EditText) screen.findViewById(R.id.ed_invoice_number)).setText(number);
        ((TextView) screen.findViewById(R.id.tv_invoice_date)).setText("2026-11-02");
        ((EditText) screen.findViewById(R.id.ed_amount)).setText("66.00");
        ((EditText) screen.findViewById(R.id.ed_check_code)).setText(checkCode);
    }

    @Test
    public void typedFieldsOfAHeldInvoiceShowItValidAndOfNoneNotFound() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13922000004", "secret2204", "u22-check", "查验");
        // The held invoice is built from alternating name and value entries, and the loop below
        // steps by two. The array must therefore keep an even length, or the last name would read
        // past the end.
        JsonObject held = new JsonObject();
        String[] fields = {"InvoiceCompany", "示例商店", "Amount", "66.00", "InvoiceDate", "2026-11-02",
                "InvoiceCode", "044001900204", "InvoiceNumber", "22000204", "InvoiceCheckCode", "12345678901234567890",
                "InvoiceCategoryCode", "10", "RecordDate", "2026-11-03"};
        for (int i = 0; i < fields.length; i += 2) held.addProperty(fields[i], fields[i + 1]);
        server.addInvoice("u22-check", "i22-check", held);
        TestBackend.signInFromStart("13922000004", "secret2204");

        // No entry of the main screen opens the verification screen (the home grid's
        // invoiceValidate code opens a WeChat mini program): it is opened by its route.
        ARouter.getInstance().build("/App/Invoice/InvoiceValidateActivity").navigation();
        // Each screen is built from the intent its predecessor queued. Every
        // getNextStartedActivity call consumes one intent, so the navigation and the build must
        // stay in this order.
        InvoiceValidateActivity entry = Robolectric.buildActivity(InvoiceValidateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        entry.findViewById(R.id.manualInputText).performClick();
        ManualInspectionInvoiceActivity manual = Robolectric.buildActivity(ManualInspectionInvoiceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // With an empty check code the phone must refuse before any network call. The zero request
        // count asserted below proves nothing was sent.
        type(manual, "22000204", "");
        manual.findViewById(R.id.btn_validate).performClick();
        assertEquals("请输入校验码后6位",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        assertEquals(0, TestBackend.requests(server, "Invoice/ValidateInvoice "));

        ((EditText) manual.findViewById(R.id.ed_check_code)).setText("567890");
        manual.findViewById(R.id.btn_validate).performClick();
        // Validation answers asynchronously, so the test polls until the typing screen has queued
        // the detail screen.
        TestBackend.waitUntil(() -> shadowOf(manual).peekNextStartedActivity() != null);
        InvoiceValidateDetailActivity result = Robolectric.buildActivity(InvoiceValidateDetailActivity.class,
                shadowOf(manual).getNextStartedActivity()).setup().get();
        View shown = result.getWindow().getDecorView();
        assertEquals("示例商店", ((TextView) shown.findViewById(R.id.tv_invoice_party)).getText().toString());
        assertEquals("22000204", ((TextView) shown.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ivInvoiceValidate).getVisibility());
        assertTrue(manual.isFinishing());

        // The result's button leads back to typing; an invoice the stand-in does not hold is not found.
        result.findViewById(R.id.scanButton).performClick();
        TestBackend.waitUntil(() -> shadowOf(result).peekNextStartedActivity() != null);
        ManualInspectionInvoiceActivity again = Robolectric.buildActivity(ManualInspectionInvoiceActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        // Code, date, amount and check code all match the held invoice, but the number is 22000299
        // instead of 22000204. Only the number misses.
        type(again, "22000299", "567890");
        again.findViewById(R.id.btn_validate).performClick();
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查无此票") != null);
        assertNull(shadowOf(again).peekNextStartedActivity());
        // The empty-code attempt sent nothing, so the two counted requests are the valid check and
        // the not-found check.
        assertEquals(2, TestBackend.requests(server, "Invoice/ValidateInvoice "));
    }
}
