/*
 * Both methods reach the clipboard service through the application context. copy replaces the
 * primary clip, and getText reads back the first item of that clip.
 */
package ltd.deepblue.eip.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import ltd.deepblue.eip.App;

/**
 * Puts text on the system clipboard and reads it back.
 */
public class ClipboardUtils {
    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, the copy is dropped without notice.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getText() {
        ClipboardManager manager = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI, into text too, so callers get a
        // string for any kind of clip; items after the first are ignored.
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(App.getAppContext());
        return text == null ? "" : text.toString();
    }
}
