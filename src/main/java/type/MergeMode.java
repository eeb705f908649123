/*
 * Two modes, Replace and Merge; fromName returns Replace for null, unknown or differently cased
 * names.
 */
package type;

public enum MergeMode {
    Replace,
    Merge;

    public static MergeMode fromName(String name) {
        if (name == null) {
            return Replace;
        }
        switch (name) {
            case "Replace":
                return Replace;
            case "Merge":
                return Merge;
            default:
                return Replace;
        }
    }
}
