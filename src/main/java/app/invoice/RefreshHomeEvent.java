package app.invoice;

/**
 * Event: refresh the home and enterprise pages.
 */
public class RefreshHomeEvent {
}
