/*
 * Encoding and decoding modes chosen by exact, case-sensitive name; fromName returns NullType for
 * any name it does not list.
 */
package type;

public enum EncodeMode {
    NullType,
    HtmlEncode,
    HtmlDecode,
    UrlEncode,
    UrlDecode,
    UrlEncodeValue,
    ;

    public static EncodeMode fromName(String method) {
        // A null method throws NullPointerException in the string switch, unlike
        // MergeMode.fromName, which checks for null first.
        switch (method) {
            case "HtmlEncode":
                return HtmlEncode;
            case "HtmlDecode":
                return HtmlDecode;
            case "UrlEncode":
                return UrlEncode;
            case "UrlDecode":
                return UrlDecode;
            case "UrlEncodeValue":
                return UrlEncodeValue;
        }
        return NullType;
    }
}
