/*
 * Message-only unchecked exception; it cannot be constructed with a cause.
 */
package parser.errors;

public class ParseFailureException extends RuntimeException {
    public ParseFailureException(String message) {
        super(message);
    }
}
