/*
 * Receives an integer count paired with a string key.
 */
package listener;

public interface NameCountListener {
    void onNameCount(String key, int value);
}
