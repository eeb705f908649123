package events;

/**
 * Event payload (in BundleKeys): the invoice folders changed.
 */
public class FolderEvent {
}
