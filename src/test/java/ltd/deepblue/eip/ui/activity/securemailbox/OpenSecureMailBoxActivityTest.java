/*
 * Runs the secure-mailbox flow in Robolectric against a local backend, and checks the same account
 * both on the server and in the app. A route started through ARouter produces an intent, and that
 * intent is used to build each screen. The first screen must refuse a malformed address without
 * touching the server, then store a valid one as the user's SafeEmail and mark the session as
 * opened. The mailbox page is then opened on that state. It must show the address, put a check
 * mail for it in the server's outbox, and lead back to the opening screen.
 */
package ltd.deepblue.eip.ui.activity.securemailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class OpenSecureMailBoxActivityTest {

    /**
     * Reads the message view inside the latest toast's custom layout. When no toast has been shown
     * yet, getLatestToast returns null and this call throws.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void aValidAddressOpensTheSecureMailboxAndAnInvalidOneIsRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000161", "secret161", "u-safe", "安全");
        TestBackend.signIn(server, "u-safe");
        ARouter.getInstance().build("/App/SecureMailbox/OpenSecureMailbox").navigation();
        // ARouter records the started activity on the application. The test takes that intent and
        // builds the activity from it, so anything the route carried reaches onCreate.
        OpenSecureMailBoxActivity open = Robolectric.buildActivity(OpenSecureMailBoxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText address = open.findViewById(R.id.edt_email);

        address.setText("not-an-address");
        open.findViewById(R.id.btn_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.eip_email_tips), toast());
        // The refused address must not reach the server: the user record still has no SafeEmail
        // field.
        assertFalse(server.users.get("u-safe").has("SafeEmail"));

        address.setText("me@example.org");
        open.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous, so the test polls until the server record gains the field
        // before it reads the value.
        TestBackend.waitUntil(() -> server.users.get("u-safe").has("SafeEmail"));
        assertEquals("me@example.org", server.users.get("u-safe").get("SafeEmail").getAsString());
        TestBackend.waitUntil(() -> "开通成功".equals(toast()));
        // Opening must also update the locally held user info, not only the server record.
        assertTrue(UserSession.getInstance().getUserInfo().isOpenedEipMail());

        // Its page shows the address, sends the check mail to it and leads back to setting it.
        ARouter.getInstance().build("/App/SecureMailbox/RealSecureMailbox").navigation();
        RealSecureMailBoxActivity real = Robolectric.buildActivity(RealSecureMailBoxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("me@example.org", ((TextView) real.findViewById(R.id.txt_safe_email)).getText().toString());
        real.findViewById(R.id.btn_send_to_mail).performClick();
        TestBackend.waitUntil(() -> "已发送".equals(toast()));
        // The outbox is copied into a new list first, so the stream works on a snapshot while the
        // server may still be adding mail.
        assertTrue(new java.util.ArrayList<>(server.outbox).stream().anyMatch(m -> "me@example.org".equals(m.get("To").getAsString())));
        real.findViewById(R.id.btn_set_primary_linkman).performClick();
        // This activity is started from the mailbox page itself, so the intent is read from that
        // activity's shadow rather than the application's.
        assertEquals(OpenSecureMailBoxActivity.class.getName(), shadowOf(real).getNextStartedActivity().getComponent().getClassName());
    }
}
