package app.constant;

/**
 * Event-bus wrapper: the payload's class tells which data changed.
 */
public class BundleKeys<T> {
    public T value;
}
