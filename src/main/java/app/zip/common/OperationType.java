/*
 * Five int constants numbered 1 through 5. Interface fields are implicitly public, static and
 * final.
 */
package app.zip.common;

public interface OperationType {
	final int ONE	= 1;
	final int TWO	= 2;
	final int THREE	= 3;
	final int FOUR	= 4;
	final int FIVE	= 5;

}
