package ltd.deepblue.eip.utils;

import app.session.SessionException;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * What the offline sync needs before it asks the server: a signed-in user, whose database it
 * fills.
 */
public class SyncPreconditions {

    public static void check() throws SessionException {
        if (!UserSession.getInstance().isLoggedIn()) {
            throw new SessionException();
        }
    }
}
