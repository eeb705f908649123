/*
 * Seven tests drive LoginActivity and the screens it leads to against a fresh test backend each
 * time. They cover password and SMS-code sign-in, refused passwords, the third-party buttons, a
 * first password for a new number, a forgotten-password reset, and the login route's prefill.
 * Results are checked on screen, through the next started activity and the toast text. They are
 * also checked on the server, through tokens, accounts, smsCodes and the request log, and in
 * LoginPreference.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.ui.activity.setting.SettingNewPwdActivity;
import ltd.deepblue.eip.utils.arouter.RouteNavigator;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Opens the sign-in screen in password mode with the agreement accepted, and submits. */
    private LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen opens in code mode; this tap switches to password mode so the user-name and
        // password fields take effect.
        login.findViewById(R.id.tv_switch_login).performClick();
        // The agreement must be accepted before the login button.
        login.findViewById(R.id.iv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signInByPasswordKeepsTheSessionChecksMembershipAndOpensMain() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000002", "secret1", "u-login", "小李");
        LoginActivity login = signIn("13800000002", "secret1");
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(EipMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The token stored on the device must map, on the server, to the signed-in user.
        assertEquals("u-login", server.tokens.get(LoginPreference.getInstance().getToken()));
        assertEquals("u-login", LoginPreference.getInstance().getUserId());
        // The request log is copied into a new list before streaming, so the stream reads a
        // snapshot while requests may still be added.
        TestBackend.waitUntil(() -> new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Membership/GetMembership ")));
        // The membership check is sent, and this server holds no memberships for anyone.
        assertTrue(server.memberships.isEmpty());
    }

    @Test
    public void signInBySmsCodeTheServerSent() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000004", "secret1", "u-sms", "小周");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000004");
        login.findViewById(R.id.btn_send_code).performClick();
        // The test waits until the server has issued a code for the number and then types that
        // exact code back.
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("13800000004"));
        // A phone number asks for a code of type 1.
        assertTrue(new java.util.ArrayList<>(server.requests).stream()
                .anyMatch(r -> r.startsWith("Sms/SendSms ") && r.contains("\"FlagType\":\"1\"")));
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(server.smsCodes.get("13800000004"));
        // Here the agreement is tapped after the code is entered but still before the login
        // button.
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(EipMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u-sms", server.tokens.get(LoginPreference.getInstance().getToken()));
    }

    @Test
    public void wrongPasswordAndEmptyPasswordAreRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000003", "secret1", "u-wrong", "小赵");
        LoginActivity login = signIn("13800000003", "secret2");
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message);
        assertEquals("用户名或密码错误", message.getText().toString());
        // A failed sign-in leaves the stored token as an empty string and starts no screen.
        assertEquals("", LoginPreference.getInstance().getToken());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Clears the wrong-password toast so the next check reads only the empty-password one.
        ShadowToast.reset();
        LoginActivity empty = signIn("13800000003", "");
        // This toast is matched through ShadowToast's plain text against the eip_pwd_null string,
        // not through the custom message view.
        assertEquals(empty.getString(R.string.eip_pwd_null), ShadowToast.getTextOfLatestToast());
    }

    private static String latestToast() {
        // Reads the custom message view; it throws NullPointerException when no toast has been
        // shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void thirdPartySignInRunsUpToEachPlatformAndReportsItsOutcome() throws Exception {
        BackendServer server = TestBackend.start();
        // Clears the UI config, then runs the welcome screen so it loads the config again. The
        // test waits for the load before the login screen is built.
        UIActionConfigManager.INSTANCE.setMData(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        // Registers the WeChat and QQ package names as installed, so both buttons get past the
        // install check and fail later with their own messages.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.btn_wechat).performClick();
        // Checks for a toast before calling latestToast, which needs one to exist.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null && "登录失败".equals(latestToast()));
        login.findViewById(R.id.btn_qq).performClick();
        TestBackend.waitUntil(() -> latestToast().startsWith("QQ登录失败"));
        // Alipay, which the config turns on: the server signs the request, the platform refuses it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.llAlipay).getVisibility());
        login.findViewById(R.id.btn_alipay).performClick();
        TestBackend.waitUntil(() -> new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Alipay/GetSignature ")));
        TestBackend.waitUntil(() -> "支付宝授权失败：无法连接支付宝".equals(latestToast()));
        // Alipay stops after the signature request: no OAuth sign-in is sent and no token is
        // stored.
        assertTrue(new java.util.ArrayList<>(server.requests).stream().noneMatch(r -> r.startsWith("Account/OAuthLogin ")));
        assertEquals("", LoginPreference.getInstance().getToken());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aNewNumberSignedInByCodeSetsItsFirstPasswordThenOpensMain() throws Exception {
        BackendServer server = TestBackend.start();
        // No account exists for this number, so the code sign-in is for a new user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000041");
        login.findViewById(R.id.btn_send_code).performClick();
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("13800000041"));
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(server.smsCodes.get("13800000041"));
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A new number goes to the first-password screen, not straight to main.
        assertEquals(SettingNewPwdActivity.class.getName(), next.getComponent().getClassName());
        SettingNewPwdActivity first = Robolectric.buildActivity(SettingNewPwdActivity.class, next).setup().get();
        ((EditText) first.findViewById(R.id.ed_pwd)).setText("first41");
        ((EditText) first.findViewById(R.id.ed_confirm_pwd)).setText("first41");
        first.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(EipMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // As this check shows, the server keeps accounts by phone number with the password at
        // index 0.
        assertEquals("first41", server.accounts.get("13800000041")[0]);
    }

    @Test
    public void aForgottenPasswordIsResetByTheCodeSentToThePhone() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000042", "old4242", "u-forgot", "忘记");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to password mode so the typed number sits in the user-name field, from which
        // the reset screen takes it.
        login.findViewById(R.id.tv_switch_login).performClick();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000042");
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FindPwdActivity reset = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
        // No number is typed on the reset screen, yet the code goes to 13800000042, so the number
        // is carried over from the login form.
        reset.findViewById(R.id.btn_get_code).performClick();
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("13800000042"));
        ((EditText) reset.findViewById(R.id.ed_code)).setText(server.smsCodes.get("13800000042"));
        ((EditText) reset.findViewById(R.id.ed_password)).setText("new4242");
        ((EditText) reset.findViewById(R.id.ed_confirm_password)).setText("new4242");
        reset.findViewById(R.id.btn_complete).performClick();
        // The reset screen finishes once the new password is accepted.
        TestBackend.waitUntil(reset::isFinishing);
        assertEquals("new4242", server.accounts.get("13800000042")[0]);
    }

    @Test
    public void theLoginRouteCarriesTheNumberIntoTheForm() throws Exception {
        TestBackend.start();
        // The route opens the login screen with the number, which fills both the code-mode and
        // password-mode fields.
        RouteNavigator.INSTANCE.openLogin("13800000043");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13800000043", ((EditText) login.findViewById(R.id.et_mobile)).getText().toString());
        assertEquals("13800000043", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
    }
}
