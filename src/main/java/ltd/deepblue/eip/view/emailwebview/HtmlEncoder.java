package ltd.deepblue.eip.view.emailwebview;

/**
 * Writes every character outside ASCII as a numeric character reference, so that the page shows
 * the same text whatever charset the web view reads it in: "票" becomes "&#31080;".
 */
public class HtmlEncoder {

    public static String encode(String html) {
        StringBuilder out = new StringBuilder(html.length());
        for (int i = 0; i < html.length(); ) {
            int c = html.codePointAt(i);
            if (c < 128) {
                out.append((char) c);
            } else {
                out.append("&#").append(c).append(';');
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }
}
