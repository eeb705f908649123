/*
 * Covers two actions on the user info screen, each with the session set up by hand through the
 * server's token map and the local login store. Changing the nickname goes through a dialog. The
 * new name must land in the server's NickName field and then appear on the screen. For a user
 * whose phone is not verified, tapping the bind-phone row must end on the SMS binding screen.
 */
package ltd.deepblue.eip.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.BindPhoneActivity;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void changingTheNicknameSavesItOnTheServerAndShowsIt() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000008", "secret8", "u-nick", "旧名字");
        server.tokens.put("t-nick", "u-nick");
        LoginPreference.getInstance().saveTokens("t-nick", "r-nick");
        LoginPreference.getInstance().saveUserId("u-nick");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        screen.findViewById(R.id.rl_name).performClick();
        // Tapping the name row opens the edit dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_remarks)).setText("新名字");
        TestBackend.findText(dialog.getWindow().getDecorView(), "确定").performClick();
        // The server is checked first, then the screen, because the label changes only after the
        // save has been answered.
        TestBackend.waitUntil(() -> "新名字".equals(server.users.get("u-nick").get("NickName").getAsString()));
        TestBackend.waitUntil(() -> "新名字".contentEquals(((TextView) screen.findViewById(R.id.tv_nick_name)).getText()));
    }

    @Test
    public void oneTapPhoneBindingFallsBackToTheSmsBindScreenWithoutACarrier() throws Exception {
        BackendServer server = TestBackend.start();
        // The user is built directly, with only an id and an unverified phone, instead of through
        // addAccount.
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("UserId", "u-onetap");
        user.addProperty("VerifiedPhone", false);
        server.users.put("u-onetap", user);
        server.tokens.put("t-onetap", "u-onetap");
        LoginPreference.getInstance().saveTokens("t-onetap", "r-onetap");
        LoginPreference.getInstance().saveUserId("u-onetap");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestBackend.waitUntil(() -> true);
        screen.findViewById(R.id.rl_bind_phone).performClick();
        // The binding screen is started asynchronously, so the test waits for any started activity
        // before checking which one it is.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
