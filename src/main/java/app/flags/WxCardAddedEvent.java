package app.flags;

/**
 * Event: the user came back from the WeChat mini program (the WeChat callback got its answer).
 */
public class WxCardAddedEvent {
}
