package event;

/**
 * Event: a user has signed in.
 */
public class LoginEvent {
}
