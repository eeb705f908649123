package app.invoice;

/**
 * Event: the invoice list should switch its select mode on (true) or off (false).
 */
public class FlagHolder {
    public final boolean value;

    public FlagHolder(boolean value) {
        this.value = value;
    }
}
