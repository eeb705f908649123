/*
 * Deprecated unchecked exception that carries a message and, optionally, a cause, so callers need
 * not declare it.
 */
package exceptions;

@Deprecated
public class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
