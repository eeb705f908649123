package ltd.deepblue.eip;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.message.PushAgent;

import app.db.CacheDbHelper;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.upush.UNotificationClickHandler;
import ltd.deepblue.eip.util.AppLifecycleTracker;
import ltd.deepblue.eip.utils.BuglyHelper;
import ltd.deepblue.eip.utils.arouter.RouteNavigator;
import ltd.deepblue.eip.utils.arouter.RouteTable;
import ltd.deepblue.eip.utils.db.DbHelper;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * The application: keeps the stack of open activities, opens the cache database and, for a
 * signed-in user, that user's own database, and sets up routing.
 */
public class App extends Application {
    private static App instance;
    /** The open activities; it also connects the IM link in the foreground and drops it in the background. */
    private final AppLifecycleTracker tracker = new AppLifecycleTracker();
    private boolean sdksStarted;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static App getAppManager() {
        return instance;
    }

    /** Known from the start: receivers the system makes before onCreate read the context through it. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(tracker);
        RouteTable.register();
        ARouter.init(this);
        CacheDbHelper.open();
        initUserData();
    }

    /**
     * Opens the signed-in user's database; nothing to open while signed out.
     */
    public void initUserData() {
        String userId = UserSession.getInstance().getUserId();
        if (UserSession.getInstance().isLoggedIn() && userId != null && !userId.isEmpty()) {
            DbHelper.open(userId);
        }
    }

    /**
     * Starts what may run only after the user agreed to the privacy policy.
     */
    public void initSdks() {
        sdksStarted = true;
        BuglyHelper.initBugly(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new UNotificationClickHandler());
    }

    public boolean isSdksStarted() {
        return sdksStarted;
    }

    /**
     * The most recently opened live activity, or null.
     */
    public Activity getTopActivity() {
        return tracker.findActivity(Activity.class);
    }

    /**
     * The most recently opened live activity of the given class, or null.
     */
    public <T extends Activity> T findActivity(Class<T> type) {
        return tracker.findActivity(type);
    }

    /** The main screen last created, or null before there is one. */
    public EipMainActivity getMainActivity() {
        return tracker.getMainActivity();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    public void finishAllActivities() {
        tracker.finishAll();
    }

    /**
     * Sends the user to the sign-in screen.
     */
    public void startTracking() {
        RouteNavigator.INSTANCE.openLogin(UserSession.getInstance().getLoginAccount());
    }

    /**
     * Closes every open screen of the app.
     */
    public void stopTracking() {
        finishAllActivities();
    }

    public void logout() {
        UserSession.getInstance().logout();
    }

    public void exit() {
        finishAllActivities();
    }
}
