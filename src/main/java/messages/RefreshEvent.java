package messages;

/**
 * Event payload (in BundleKeys): reload the invoice list shortly; type 1 to 3 tell what changed.
 */
public class RefreshEvent {
    public int type;

    public RefreshEvent() {
    }

    public RefreshEvent(int type) {
        this.type = type;
    }
}
