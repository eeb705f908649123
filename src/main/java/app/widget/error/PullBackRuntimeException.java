package app.widget.error;

/**
 * This PullBackRuntimeException class is a subclass of the RuntimeException class.
 *
 * @see RuntimeException
 */
public class PullBackRuntimeException extends RuntimeException {

    /**
     * Extends RuntimeException directly, not PullBackException, so a catch for one never catches
     * the other.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Empty Constructor
     */
    public PullBackRuntimeException() {
    }

    /**
     * Constructs a PullBackRuntimeException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public PullBackRuntimeException(String msg) {
        super(msg);
    }
}
