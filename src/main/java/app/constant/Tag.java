package app.constant;

/**
 * Event payload: a cached invoice list was replaced.
 */
public class Tag {
}
