/*
 * Checked exception carrying an optional int error code alongside the usual message and cause.
 * Constructors without a code argument leave the code at -1, which getErrorCode then returns.
 */
package app.zip.common;

public class ZipException extends Exception {

	private static final long serialVersionUID = 1L;
	private int code = -1;
	
	public ZipException() {
		super();
	}

	public int getErrorCode() {
		return this.code;
	}

	public ZipException(String msg) {
		super(msg);
	}

	public ZipException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public ZipException(String msg, int code) {
		super(msg);
		this.code = code;
	}
	
	public ZipException(String msg, Throwable cause, int code) {
		super(msg, cause);
		this.code = code;
	}

	public ZipException(Throwable cause) {
		super(cause);
	}
	
	public ZipException(Throwable cause, int code) {
		super(cause);
		this.code = code;
	}
}
