package ltd.deepblue.eip;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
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
        UserSession.getInstance().logout();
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
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
