/*
 * Tests the phone-binding screen against the test backend in the two modes chosen by the
 * mIsShowPhoneNumber extra. openAndRequestCode signs the user in through LoginPreference and opens
 * the screen by its router path. It then types the number, asks for a code, reads the code the
 * server recorded for that number and confirms. The first test binds a number for a user with none
 * and waits for the screen to finish. The second changes an existing number and waits until the
 * screen shows the new one.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /** Signs the user in, opens /App/BindPhone as the settings screen does, and sends the new number a code. */
    private static BindPhoneActivity openAndRequestCode(BackendServer server, String user, boolean change, String phone) throws Exception {
        // The token is registered with the server and stored on the phone before initUserData, so
        // the app's requests carry a token the server maps to this user.
        server.tokens.put("t-" + user, user);
        LoginPreference.getInstance().saveTokens("t-" + user, "r-" + user);
        LoginPreference.getInstance().saveUserId(user);
        App.getInstance().initUserData();
        ARouter.getInstance().build("/App/BindPhone").withBoolean("mIsShowPhoneNumber", change).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // In change mode, the change button must be pressed before the screen takes a new number.
        if (change) screen.findViewById(R.id.mBtnChangePhone).performClick();
        ((EditText) screen.findViewById(R.id.mEditTextPhone)).setText(phone);
        screen.findViewById(R.id.mBtnGetCode).performClick();
        // Waits until the server has recorded a code for this number, then types that code as the
        // user would.
        TestBackend.waitUntil(() -> server.smsCodes.containsKey(phone));
        ((EditText) screen.findViewById(R.id.mEditTextCode)).setText(server.smsCodes.get(phone));
        screen.findViewById(R.id.mBtnConfirm).performClick();
        return screen;
    }

    @Test
    public void bindingAPhoneByItsSmsCodeStoresItOnTheAccount() throws Exception {
        BackendServer server = TestBackend.start();
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("UserId", "u-bind");
        // The user record has no MobilePhone, so the assertion below passes only if the confirm
        // call writes one.
        server.users.put("u-bind", user);
        BindPhoneActivity screen = openAndRequestCode(server, "u-bind", false, "13800000031");
        TestBackend.waitUntil(screen::isFinishing);
        assertEquals("13800000031", user.get("MobilePhone").getAsString());
    }

    @Test
    public void changingThePhoneMovesTheAccountToTheNewNumber() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000032", "secret32", "u-change", "换号");
        BindPhoneActivity screen = openAndRequestCode(server, "u-change", true, "13800000033");
        TestBackend.waitUntil(() -> "13800000033".contentEquals(((TextView) screen.findViewById(R.id.mTextCurrentPhone)).getText()));
        assertEquals("13800000033", server.users.get("u-change").get("MobilePhone").getAsString());
        // addAccount keys accounts by phone number, so after the change the new number must appear
        // as a key.
        assertTrue(server.accounts.containsKey("13800000033"));
    }
}
