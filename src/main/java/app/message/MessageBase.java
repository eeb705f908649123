/*
 * Base for messages that each report a fixed integer type through getType.
 */
package app.message;

public abstract class MessageBase {
    public MessageBase() {
    }

    public abstract int getType();
}
