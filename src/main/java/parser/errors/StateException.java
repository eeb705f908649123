/*
 * Runtime exception built from a message alone, without any cause.
 */
package parser.errors;

public class StateException extends RuntimeException {
    public StateException(String message) {
        super(message);
    }
}
