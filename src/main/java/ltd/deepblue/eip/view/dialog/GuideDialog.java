package ltd.deepblue.eip.view.dialog;

import android.content.Context;

/**
 * A full-window guide overlay; the caller sets its content view after show().
 */
public class GuideDialog extends android.app.Dialog {

    public GuideDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
