/*
 * Drives the SMS invoice screen end to end against the test backend. A signed-in user opens the
 * screen through the router, pastes message text and confirms, and each outcome is read from the
 * toast the screen shows. The first paste adds the linked invoice on the server and, after a sync,
 * in the screen's list. Pasting the same text again, and pasting text without a link, are both
 * refused, so the server keeps one invoice.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class SMSInvoiceActivityTest {

    /**
     * Resets the toast shadow first so the wait below ends only on the toast this submission
     * raises, not on one left from the previous call. The message is read from the toast's own
     * view through R.id.tv_toast_message.
     */
    private static String submit(SMSInvoiceActivity screen, String sms) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.content_input)).setText(sms);
        screen.findViewById(R.id.confirm_button).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void anInvoiceLinkInTheTextIsAddedOnceAndTextWithoutOneRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000111", "secret111", "u-sms-in", "短信");
        TestBackend.signIn(server, "u-sms-in");
        ARouter.getInstance().build("/App/SMSInvoiceActivity").navigation();
        SMSInvoiceActivity screen = Robolectric.buildActivity(SMSInvoiceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        String sms = "【示例餐饮】您的电子发票已开具，金额56.5元，查看 https://inv.example.org/e/70000001 。";
        assertEquals("新增1张", submit(screen, sms));
        // The server stores the invoice under sms- plus the number at the end of the link, with
        // the 56.5 from the message text as its amount.
        assertEquals("56.5", server.invoicesOf("u-sms-in").get("sms-70000001").get("Amount").getAsString());
        SyncDataUtils.syncUntilDone();
        RecyclerView list = screen.findViewById(R.id.invoice_recycler_view);
        // One invoice gives two adapter items: the list holds one row besides the invoices, as
        // invoiceList in ScreenEventsTest also expects.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("已存在1张", submit(screen, sms));
        assertEquals("短信中没有发票链接", submit(screen, "您好，您的快递已到。"));
        // Neither the repeated text nor the linkless text added anything on the server.
        assertEquals(1, server.invoicesOf("u-sms-in").size());
    }
}
