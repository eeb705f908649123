package app.constant;

/**
 * Event carrying a state code. For the invoice list: 0 enters select mode, 1 leaves it, 3 clears
 * the filters.
 */
public class CodeConstants {
    private final int state;

    public CodeConstants(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
