package app.placeholder;

/**
 * Event: the user's e-mail accounts or their rows changed; the mail account lists reload.
 */
public class EipEmailChangeEvent {
}
