package ltd.deepblue.eip.view.emailwebview;

/**
 * The style sheet put in the head of every mail body: text wraps and pictures and tables fit the
 * screen's width.
 */
public class HtmlStyles {

    public static String getStyles() {
        return "<style type=\"text/css\">"
                + "body{margin:0;padding:8px;word-wrap:break-word;word-break:break-all;}"
                + "img{max-width:100%;height:auto;}"
                + "table{max-width:100%;}"
                + "pre{white-space:pre-wrap;}"
                + "</style>";
    }
}
