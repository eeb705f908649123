package ltd.deepblue.eip.ui.activity.securemailbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Entry to the secure mailbox, which needs a bound phone: without a verified phone it opens phone
 * binding; with one it opens the mailbox, or the page that opens it when there is none yet.
 */
public class BindPhoneMailBoxActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, BindPhoneMailBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Companion {
        public static void start(Context context) {
            BindPhoneMailBoxActivity.start(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null || !userInfo.VerifiedPhone) {
            ARouter.getInstance().build("/App/BindPhone").navigation(this);
        } else if (userInfo.VerifiedSafeEmail) {
            ARouter.getInstance().build("/App/SecureMailbox/RealSecureMailbox").navigation(this);
        } else {
            ARouter.getInstance().build("/App/SecureMailbox/OpenSecureMailbox").navigation(this);
        }
        finish();
    }
}
