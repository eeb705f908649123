package app.invoice;

/**
 * Event: whether the scanned QR code is a web address.
 */
public class SelectableLabel {
    public final boolean isUrl;

    public SelectableLabel(boolean isUrl) {
        this.isUrl = isUrl;
    }
}
