/*
 * Selector kinds; fromName maps exact names, returns NullType otherwise and throws
 * NullPointerException on null.
 */
package type;

public enum SelectorType {
    NullType,
    Css,
    XPath,
    JsonPath,
    Regex,
    ;

    public static SelectorType fromName(String selectorName) {
        switch (selectorName) {
            case "Css":
                return Css;
            case "XPath":
                return XPath;
            case "JsonPath":
                return JsonPath;
            case "Regex":
                return Regex;
        }
        return NullType;
    }
}
