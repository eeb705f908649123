package events;

/**
 * Event: open the invoice tab in select mode. With resetMain, leaving select mode returns the main
 * screen to its first tab.
 */
public class HighlightEvent {
    public boolean resetMain;

    public HighlightEvent() {
    }

    public HighlightEvent(boolean resetMain) {
        this.resetMain = resetMain;
    }
}
