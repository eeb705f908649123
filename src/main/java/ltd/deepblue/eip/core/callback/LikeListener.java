package ltd.deepblue.eip.core.callback;

/**
 * Told the id of a moment the user likes.
 */
public interface LikeListener {
    void onLike(String id);
}
