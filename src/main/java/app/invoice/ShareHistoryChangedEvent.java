package app.invoice;

/**
 * Event: the share history changed (a share was cancelled); the share-history screen reloads.
 */
public class ShareHistoryChangedEvent {
}
