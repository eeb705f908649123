package ltd.deepblue.eip.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A result dialog with an icon, a title, an optional message and one button; built by
 * TipDialogBuilder.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
