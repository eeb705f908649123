/*
 * Unchecked exception built from a message, optionally with an inner cause chained to it.
 */
package parser.errors;

public class ChainedParseException extends RuntimeException {
    public ChainedParseException(String message) {
        super(message);
    }

    public ChainedParseException(String message, Throwable inner) {
        super(message, inner);
    }
}
