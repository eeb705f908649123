/*
 * Groups int constants whose names repeat their own values, from -2 up to 41, for code that
 * compares message type numbers. The public constructor creates no state, since every member is
 * static.
 */
package app.message;

public class MessageType {
    /**
     * TYPE_40 and TYPE_41 are declared ahead of the lower values, so the declaration order is not
     * numeric.
     */
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;
    public static final int TYPE_NEG_2 = -2;
    public static final int TYPE_NEG_1 = -1;
    public static final int TYPE_0 = 0;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;

    public MessageType() {
    }
}
