package ltd.deepblue.eip.http.response;

/**
 * The signed-in user's profile as the app keeps it.
 */
public class UserInfoModel extends UserItem {
}
