package messages;

/**
 * Event: a mobile number was bound to the signed-in account.
 */
public class PhoneBoundEvent {
}
