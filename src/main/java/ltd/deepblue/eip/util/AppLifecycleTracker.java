/*
 * Keeps every activity that has been created and not yet destroyed, in creation order, so callers
 * can reach the top, the previous or a typed activity and finish groups of them. It also counts
 * activities that are started and not stopped. The first start connects the IM client on a new
 * thread, and the last stop disconnects it, so IM stays up only while some activity is visible. It
 * also tracks the newest EipMainActivity. On logout it records the current mobile number before
 * finishing pages.
 */
package ltd.deepblue.eip.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Stack;

import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.push.ImClientSession;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.LoginActivity;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Index 0 is the oldest activity and the last element is the newest; entries leave only through
   * onActivityDestroyed.
   */
  private Stack<Activity> activities = new Stack<>();
  /**
   * Counts started-but-not-stopped activities; the change from 0 to 1 connects IM and the change
   * from 1 to 0 disconnects it.
   */
  private int startCount;
  /**
   * The newest EipMainActivity; when it is destroyed it is replaced by the newest one still on the
   * stack, or null.
   */
  private EipMainActivity mainActivity;


  /**
   * 关闭主页面
   */
  public void finishMainActivities() {
    // finish() does not shrink the stack here, because removal waits for onActivityDestroyed, so
    // the index walk sees every entry.
    for (int i = 0; i < activities.size(); i++) {
      if (activities.get(i) instanceof EipMainActivity) {
        activities.get(i).finish();
      }
    }
  }

  /**
   * 获取顶部activity
   */
  public Activity getTopActivity() {
    // On an empty stack lastElement throws NoSuchElementException instead of returning null.
    return activities.lastElement();
  }

  public EipMainActivity getMainActivity() {
    return mainActivity;
  }

  public Activity getPreviousActivity() {
    // Returns the second newest entry, e.g. B for [A, B, C]; with fewer than two activities get
    // throws.
    return activities.get(activities.size() - 2);
  }

  /**
   * The most recently created live activity of the given class, or null.
   */
  public <T extends Activity> T findActivity(Class<T> type) {
    for (int i = activities.size() - 1; i >= 0; i--) {
      if (type.isInstance(activities.get(i))) {
        return type.cast(activities.get(i));
      }
    }
    return null;
  }

  /**
   * 关闭所有
   */
  public void finishAll() {
    for (int i = 0; i < activities.size(); i++) {
      activities.get(i).finish();
    }
  }

  /**
   * 关闭登录页以外的页面
   */
  public void logout() {
    // The token is read once, before anything changes; it decides both the saved account and
    // whether the main page closes.
    String token = UserSession.getInstance().getToken();
    String mobile = "";
    if (!TextUtils.isEmpty(token)) {
      // With a token, the user's mobile number becomes the remembered login account; without one
      // an empty string is stored.
      mobile = UserSession.getInstance().getUserInfo().getMobilePhone();
    }

    UserSession.getInstance().setLoginAccount(mobile);

    for (int i = 0; i < activities.size(); i++) {
      if(activities.get(i) instanceof LoginActivity){
        continue;
      } else if (activities.get(i) instanceof EipMainActivity) {
        // The main page closes only for a logged-in user; login pages always stay.
        if (!TextUtils.isEmpty(token)) {
          activities.get(i).finish();
        }
      } else {
        activities.get(i).finish();
      }
    }
  }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof EipMainActivity) {
            mainActivity = (EipMainActivity) activity;
        }
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        // Example: A starts (1, connect), B starts before A stops (2, nothing), both stop (0,
        // disconnect).
        if (startCount == 1) {
            connectIm(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCount--;
        if (startCount == 0) {
            disconnectIm(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (activity == mainActivity) {
            // This runs after the remove above, so the destroyed instance cannot be found again.
            mainActivity = findActivity(EipMainActivity.class);
        }
    }

    private void disconnectIm(Activity activity) {
        // The activity argument is not used; only the shared IM manager is told to disconnect.
        ImManage.Instance().disconnectServer();
    }

    private void connectIm(Activity activity) {
        // Nothing is connected without a user id or an IM address.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            return;
        }

        // The IM server's address is a setting; without it there is nothing to connect to.
        String ip = LoginPreference.getInstance().getIp();
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        // The IM setup runs on its own thread; ip is captured now, while the port is read inside
        // the thread.
        new Thread (new Runnable() {
            @Override
            public void run() {
                try {
                    // Order matters here: the session takes the address, then the loop starts, then
                    // connect only when logged in and not already logged on.
                    ImClientSession.instance().setIpAndPort(ip, String.valueOf(LoginPreference.getInstance().getPort()));
                    ImManage.Instance().start(activity);

                    if(UserSession.getInstance().getToken() != null){ // 登录状态才连接IM
                        if (!ImManage.Instance().isLogon()) {
                            ImManage.Instance().connectServer();
                        }
                    }

                } catch (Exception e) {
                    // Failures are only printed; there is no retry, and startCount is left as it
                    // is.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
