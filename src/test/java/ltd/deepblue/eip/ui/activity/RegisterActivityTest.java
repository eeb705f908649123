/*
 * Covers sign-up on the register screen against the test backend, with type() filling a field by
 * id. The first test asks for an SMS code and reads it from the server's record of sent codes. It
 * then completes registration and checks that the app is signed in and the new password is stored.
 * The second test checks that different passwords stop the form before any account exists.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithSmsCodeSignsInAndOpensMain() throws Exception {
        BackendServer server = TestBackend.start();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.ed_user_name, "13800000005");
        screen.findViewById(R.id.btn_get_code).performClick();
        // The server keeps each sent code under its phone number, which lets the test type the
        // real code.
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("13800000005"));
        // The get-code button comes back when the 60-second countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.findViewById(R.id.btn_get_code).isEnabled());
        type(screen, R.id.ed_code, server.smsCodes.get("13800000005"));
        type(screen, R.id.ed_password, "secret5");
        type(screen, R.id.ed_confirm_password, "secret5");
        screen.findViewById(R.id.btn_complete).performClick();
        // Registration goes through the backend, so the test waits for a started screen before
        // checking that it is main.
        TestBackend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(EipMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // accounts maps a phone number to an array whose first item is the password and whose
        // second is the user id, as the checks here read them.
        String userId = server.accounts.get("13800000005")[1];
        // The locally saved token must map, in the server's token table, to the new user's id,
        // which shows that registration also signed the user in.
        assertEquals(userId, server.tokens.get(LoginPreference.getInstance().getToken()));
        assertEquals("secret5", server.accounts.get("13800000005")[0]);
    }

    @Test
    public void mismatchedPasswordsAreRefused() throws Exception {
        BackendServer server = TestBackend.start();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.ed_user_name, "13800000006");
        type(screen, R.id.ed_code, "123456");
        type(screen, R.id.ed_password, "secret6");
        type(screen, R.id.ed_confirm_password, "secret7");
        screen.findViewById(R.id.btn_complete).performClick();
        // The refusal comes at once: the toast is checked right after the click with no wait, and
        // no account exists for the number.
        assertEquals(screen.getString(R.string.eip_pwd_cfpwd_not_agreement), ShadowToast.getTextOfLatestToast());
        assertNull(server.accounts.get("13800000006"));
    }
}
