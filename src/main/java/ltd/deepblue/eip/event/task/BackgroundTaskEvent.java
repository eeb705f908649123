package ltd.deepblue.eip.event.task;

/**
 * Event: run the background work off the main thread.
 */
public class BackgroundTaskEvent {
}
