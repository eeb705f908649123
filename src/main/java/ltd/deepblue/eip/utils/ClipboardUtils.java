package ltd.deepblue.eip.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import ltd.deepblue.eip.App;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {
    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
