/*
 * Binds an e-mail address to a signed-in account that has none. The test signs in by hand: the
 * server maps a token to the user, and the local login store keeps the token and the user id.
 * Tapping the e-mail row opens the change screen. Requesting a code makes the server record one
 * under the typed address. Typing that code and submitting finishes the screen and sets the user's
 * Email field on the server.
 */
package ltd.deepblue.eip.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.ChangeMobileEmailActivity;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void anEmailIsBoundByTheCodeSentToIt() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000012", "secret12", "u-bindmail", "邮箱");
        // The account is created with an e-mail, so the field is removed to start from a user
        // without one.
        server.users.get("u-bindmail").remove("Email"); // an account with no e-mail of its own yet
        // The server's token map and the locally stored tokens and user id together make the app
        // signed in as this user.
        server.tokens.put("t-mail", "u-bindmail");
        LoginPreference.getInstance().saveTokens("t-mail", "r-mail");
        LoginPreference.getInstance().saveUserId("u-bindmail");
        App.getInstance().initSdks();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_email).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        ChangeMobileEmailActivity screen = Robolectric.buildActivity(ChangeMobileEmailActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.ed_account)).setText("me@example.com");
        screen.findViewById(R.id.btn_get_code).performClick();
        // The server records each code it sends under the address it went to; the test reads it
        // back and types it in.
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("me@example.com"));
        ((EditText) screen.findViewById(R.id.ed_code)).setText(server.smsCodes.get("me@example.com"));
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the server has accepted the code.
        TestBackend.waitUntil(screen::isFinishing);
        assertEquals("me@example.com", server.users.get("u-bindmail").get("Email").getAsString());
    }
}
