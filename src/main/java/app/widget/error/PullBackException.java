package app.widget.error;

/**
 * This PullBackException class is a subclass of the RuntimeException class.
 *
 * @see RuntimeException
 */
public class PullBackException extends RuntimeException {

    /**
     * Unchecked like its parent, so methods need not declare it. The fixed serial version keeps
     * serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Empty Constructor
     */
    public PullBackException() {
    }

    /**
     * Constructs a PullBackException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public PullBackException(String msg) {
        super(msg);
    }
}
