package event;

/**
 * Posted when a task was completed, so that the task lists load again.
 */
public class TaskCompletedEvent {
}
