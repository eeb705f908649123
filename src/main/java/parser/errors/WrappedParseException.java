/*
 * Unchecked exception holding a message and, optionally, an inner cause it wraps.
 */
package parser.errors;

public class WrappedParseException extends RuntimeException {
    public WrappedParseException(String message) {
        super(message);
    }

    public WrappedParseException(String message, Throwable inner) {
        super(message, inner);
    }
}
