package app.invoice;

/**
 * Event: the invoice list's sort mode was chosen (0 by added date, 1 by invoice date).
 */
public class ModeHolder {
    private final int mode;

    public ModeHolder(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
