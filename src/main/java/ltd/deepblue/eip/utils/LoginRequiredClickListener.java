package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.flags.LoginRequiredEvent;
import ltd.deepblue.eip.utils.user.UserSession;
import org.greenrobot.eventbus.EventBus;

/**
 * 含有登录检查功能的OnClickListener
 *
 * 没有登录时通过事件总线发出通知
 */
public abstract class LoginRequiredClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // An empty token means the user is not logged in. An LoginRequiredEvent event is posted only when
        // the view's context is an Activity, and onValidClick is skipped.
        if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            if (v.getContext() instanceof Activity) {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
        } else {
            onValidClick(v);
        }
    }

    public abstract void onValidClick(View v);
}
