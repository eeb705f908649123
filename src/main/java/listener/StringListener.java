/*
 * Receives text alone, as a key-value pair, or with a count.
 */
package listener;

public interface StringListener {
    void onText(String text);

     void onTextPair(String key, String value);

    void onTextCount(String name, int count);

}
