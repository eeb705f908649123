package app.flags;

/**
 * Event: the session is gone (signed out elsewhere or never signed in); sign-in is required.
 */
public class LoginRequiredEvent {
}
