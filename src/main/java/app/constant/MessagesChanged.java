package app.constant;

/**
 * Event payload (in BundleKeys): the messages changed.
 */
public class MessagesChanged {
}
