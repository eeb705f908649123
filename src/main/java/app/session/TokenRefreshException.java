/*
 * An unchecked exception whose constructor shows a token-refresh toast, but only when the session
 * holds a token.
 */
package app.session;

import android.text.TextUtils;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;

public class TokenRefreshException extends RuntimeException {

    public TokenRefreshException() {
        // With an empty or null token, nothing is shown, so constructing this exception can have a
        // visible side effect.
        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            ToastUtils.getInstance()
                    .show(App.getAppContext().getString(R.string.eip_tips_token_refresh));
        }
    }
}
