package app.flags;

/**
 * Event: the network became available again.
 */
public class NetworkChangeEvent {
}
