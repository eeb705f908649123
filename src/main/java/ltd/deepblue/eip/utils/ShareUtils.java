package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a link through the system share sheet, the title before it.
 */
public class ShareUtils {
    public static void share(Activity activity, String link, String image, String title) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + "\n" + link);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** Shares a web page (its title, description and link), then tells the listener. */
    public static void shareWebPage(Activity activity, String url, String title, String description, listener.ActionListener listener) {
        share(activity, url, null, TextUtils.isEmpty(description) ? title : title + "\n" + description);
        if (listener != null) {
            listener.onAction();
        }
    }

    /** A dialog that explains why a batch action was refused: title, reasons, one close button. */
    public static void showDialog(Context context, String title, String message) {
        if (context == null || DialogHelper.isActivityFinishing(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Same as showDialog. */
    public static void showAlert(Context context, String title, String message) {
        showDialog(context, title, message);
    }
}
