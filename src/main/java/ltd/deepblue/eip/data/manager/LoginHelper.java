package ltd.deepblue.eip.data.manager;

import api.AccountApi2;
import app.constant.BundleKeys;
import app.constant.UserChanged;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.request.GetUserInfoRequest;
import ltd.deepblue.eip.http.response.GetUserInfoResult;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.user.UserSession;
import org.greenrobot.eventbus.EventBus;

/**
 * Checks the stored sign-in with the server and refreshes the user's profile. A token the server
 * no longer accepts (ResCode 1002) signs the user out on the way back.
 */
public class LoginHelper {
    public static void checkLogin() {
        AccountApi2.getApi().getMemberDetail(new GetUserInfoRequest())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetUserInfoResult>() {
                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        if (result.Data != null) {
                            UserSession.getInstance().setUserInfo(result.Data);
                            // Announced as the sync does for a changed User table, so shown screens refresh.
                            BundleKeys<UserChanged> bundle = new BundleKeys<>();
                            bundle.value = new UserChanged();
                            EventBus.getDefault().post(bundle);
                        }
                    }
                });
    }
}
