/*
 * Content kinds; fromName matches exact, case-sensitive names, returns NullType for unknown ones
 * and throws on null.
 */
package type;

public enum ContentType {
    NullType,
    Json,
    Html,
    String,;

    public static ContentType fromName(String name) {
        switch (name) {
            case "Json":
                return Json;
            case "Html":
                return Html;
            case "String":
                return String;
        }
        return NullType;
    }
}
