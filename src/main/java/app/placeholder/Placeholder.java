package app.placeholder;

/**
 * Empty class that declares no fields or methods.
 */
public class Placeholder {
}
