package messages;

/**
 * Event payload (in BundleKeys): code 1 asks the invoice list to open its batch folder dialog.
 */
public class MoveFolderEvent {
    public int code;

    public MoveFolderEvent(int code) {
        this.code = code;
    }
}
