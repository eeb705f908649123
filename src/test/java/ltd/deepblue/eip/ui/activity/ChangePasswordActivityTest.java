package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void changedPasswordTakesEffectAndLeadsToSignInAgain() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000009", "secret9", "u-pwd", "小吴");
        TestBackend.signIn(server, "u-pwd");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_original_pwd)).setText("secret9");
        ((EditText) screen.findViewById(R.id.ed_new_pwd)).setText("newpass9");
        ((EditText) screen.findViewById(R.id.ed_confirm_new_password)).setText("newpass9");
        screen.findViewById(R.id.btn_change).performClick();
        TestBackend.waitUntil(() -> "newpass9".equals(server.accounts.get("13800000009")[0]));
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
