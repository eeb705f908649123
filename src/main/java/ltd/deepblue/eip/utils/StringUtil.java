package ltd.deepblue.eip.utils;

/**
 * Text helpers for comparing invoice data with invoice titles.
 */
public class StringUtil {

    /**
     * The text as compared: full-width letters, digits and signs made half-width, all whitespace
     * removed; null becomes "".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            } else if (c == '\u3000') {
                c = ' ';
            }
            if (!Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
