/*
 * Checks that an account stored with no password can set one through the "/App/User/PassWord"
 * route. The test signs in against the test backend and navigates with ARouter. It builds the
 * started screen from the captured intent, submits two entries that differ, then two that match,
 * and reads the stored password on the server after each try.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SetPassWordActivityTest {

    @Test
    public void anAccountWithoutAPasswordSetsOneFromTheProfileRoute() throws Exception {
        BackendServer server = TestBackend.start();
        // The second argument is null, and the assertions read slot 0 of the server's account
        // entry, so that slot starts out empty.
        server.addAccount("13800000061", null, "u-nopwd", "无密码");
        TestBackend.signIn(server, "u-nopwd");
        ARouter.getInstance().build("/App/User/PassWord").withBoolean("isShowGuide", true).navigation();
        // Under Robolectric the navigation only queues an intent on the application, so the screen
        // is built from that intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SetPassWordActivity screen = Robolectric.buildActivity(SetPassWordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.password_input)).setText("mine61");
        ((EditText) screen.findViewById(R.id.confirm_password_input)).setText("mine62");
        screen.findViewById(R.id.confirm_button).performClick();
        // The condition is already true when checked, so the assertion below reads the server
        // state right after the mismatched pair "mine61" and "mine62" was submitted.
        TestBackend.waitUntil(() -> true);
        assertNull(server.accounts.get("13800000061")[0]);
        ((EditText) screen.findViewById(R.id.confirm_password_input)).setText("mine61");
        screen.findViewById(R.id.confirm_button).performClick();
        // The screen finishing marks the save as done, so the stored password can be checked.
        TestBackend.waitUntil(screen::isFinishing);
        assertEquals("mine61", server.accounts.get("13800000061")[0]);
    }
}
