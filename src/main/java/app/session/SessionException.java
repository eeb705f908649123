/*
 * A checked exception that carries no message and no extra fields.
 */
package app.session;

public class SessionException extends Exception {
}
