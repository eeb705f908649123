package ltd.deepblue.eip;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import app.db.CacheDbHelper;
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
    private final List<Activity> activities = new ArrayList<>();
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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityStack());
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
    }

    public boolean isSdksStarted() {
        return sdksStarted;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The most recently opened live activity of the given class, or null.
     */
    public <T extends Activity> T findActivity(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i))) {
                return type.cast(activities.get(i));
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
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

    private class ActivityStack implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
