package updates;

/**
 * Event: the signed-in user's profile changed (a phone bound or changed), so views showing it reload.
 */
public class RefreshUserEvent {
}
