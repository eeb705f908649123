package ltd.deepblue.eip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The page that explains the user's invoice mailbox, loaded from the given address.
 */
public class InvoiceMailInstructionsActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, InvoiceMailInstructionsActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
