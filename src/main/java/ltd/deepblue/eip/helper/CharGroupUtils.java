package ltd.deepblue.eip.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.text.Html;

/**
 * Message texts on the home page.
 */
public class CharGroupUtils {

    /** The message text without its markup and line breaks, on one line. */
    public static String formatMessageContent(String content) {
        if (content == null) {
            return "";
        }
        return Html.fromHtml(content).toString().replaceAll("\\s*\\n\\s*", " ").trim();
    }

    /** Takes the app's message notifications off the status bar once the messages are opened. */
    public static void clearMessageBadge(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
