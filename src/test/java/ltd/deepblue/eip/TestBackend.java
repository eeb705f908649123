package ltd.deepblue.eip;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import ltd.deepblue.eip.http.ApiClientManager;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.LoginActivity;
import ltd.deepblue.eip.ui.activity.WelcomeActivity;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.sharedpreference.UrlPreference;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * The backend stand-in for tests: one server for the whole run, with the app pointed at it.
 */
public class TestBackend {
    private static BackendServer server;

    /** Also signs out whoever an earlier test signed in: the session outlives a test's app. */
    public static synchronized BackendServer start() throws Exception {
        // The router keeps the application it was started with; point it at this test's.
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        // Screens of earlier tests stay subscribed to the process-wide bus: give this test a new one.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (server == null) {
            server = new BackendServer().start();
        }
        // Crash reports and upgrade checks go to the stand-in, which answers them as unknown.
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(server.baseUrl() + "bugly");
        UrlPreference.getInstance().setUrl(server.baseUrl());
        LoginPreference.getInstance().setBaseUrl(server.baseUrl());
        // Requests an earlier test left running, and the answers they post, may still write the
        // session or the preferences: let them end, then clear what they wrote.
        // Work they started (a crawl, its sync) may call again a little later: wait until the stand-in
        // has had no call for a second.
        okhttp3.Dispatcher calls = ApiClientManager.getInstance().getClient().dispatcher();
        int seen = server.requests.size();
        for (long end = System.currentTimeMillis() + 8000, quiet = System.currentTimeMillis() + 1000;
             (calls.runningCallsCount() > 0 || System.currentTimeMillis() < quiet) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (server.requests.size() != seen) {
                seen = server.requests.size();
                quiet = System.currentTimeMillis() + 1000;
            }
        }
        ShadowLooper.idleMainLooper();
        String[] written = new java.io.File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").list();
        for (String file : written == null ? new String[0] : written) {
            RuntimeEnvironment.getApplication().getSharedPreferences(file.replace(".xml", ""), 0).edit().clear().commit();
        }
        UserSession.getInstance().logout();
        UrlPreference.getInstance().setUrl(server.baseUrl());
        LoginPreference.getInstance().setBaseUrl(server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine is slow). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs the user in as a start with a kept session does: its token, its id and its database. */
    public static void signIn(BackendServer server, String user) {
        server.tokens.put("t-" + user, user);
        UserSession.getInstance().saveTokens("t-" + user, "r-" + user);
        UserSession.getInstance().setUserId(user);
        App.getInstance().initUserData();
    }

    /** Starts the app as a later launch does and opens the main screen it leads to. */
    public static EipMainActivity openMain() throws InterruptedException {
        AppPreferences.getInstance().setIsFirstRun(false);
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        return Robolectric.buildActivity(EipMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /**
     * Starts the app as a later launch does, opens the sign-in screen from the me tab, signs in by
     * password there and returns the main screen that the sign-in opens.
     */
    public static EipMainActivity signInFromStart(String mobile, String password) throws InterruptedException {
        EipMainActivity main = openMain();
        main.setCurrentTab(main.getMeTabIndex());
        waitUntil(() -> true);
        main.getFragmentList().get(main.getMeTabIndex()).getView().findViewById(R.id.rl_user_info).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return signInOn(Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get(), mobile, password);
    }

    /** Signs in by password on the sign-in screen and returns the main screen that the sign-in opens. */
    public static EipMainActivity signInOn(LoginActivity login, String mobile, String password) throws InterruptedException {
        login.findViewById(R.id.tv_switch_login).performClick();
        login.findViewById(R.id.iv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        EipMainActivity signedIn = Robolectric.buildActivity(EipMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        waitUntil(() -> true);
        return signedIn;
    }

    /** How many requests the stand-in has had whose line starts with action ("Path " for one path). */
    public static int requests(BackendServer server, String action) {
        return (int) new java.util.ArrayList<>(server.requests).stream().filter(r -> r.startsWith(action)).count();
    }

    /** Lays the view out at 1080 by 20000 pixels, so that a list shows all its rows. */
    public static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** The first text view below view that shows exactly text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
