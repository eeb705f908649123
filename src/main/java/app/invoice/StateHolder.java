package app.invoice;

/**
 * Event posted when the invoice list's state changes (folder switched, filters reset, selection
 * left). state tells which: 0 a plain refresh, 1 leave select mode, 3 reset the filters.
 */
public class StateHolder {
    public int state;

    public StateHolder() {
    }

    public StateHolder(int state) {
        this.state = state;
    }
}
