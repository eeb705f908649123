package events;

/**
 * Event: the user left the phone-binding screen with back, without binding a number.
 */
public class BindPhoneBackEvent {
}
