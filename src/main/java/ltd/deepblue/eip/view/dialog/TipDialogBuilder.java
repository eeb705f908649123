/*
 * Collects the parts of a tip dialog through chained setters and lays them out in build(), which
 * makes a new TipDialog on each call. The layout is a vertical, centred LinearLayout made in code.
 * Each part is added only when it was set, in the order icon, title, message, button, so an unset
 * part leaves no gap.
 */
package ltd.deepblue.eip.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.deepblue.eip.R;

/**
 * Builds a TipDialog: icon, title, message (left out when empty) and one button that closes the
 * dialog and then runs its listener.
 */
public class TipDialogBuilder {

    private final Context context;
    private int iconRes;
    private CharSequence title;
    private CharSequence message;
    private CharSequence buttonText;
    private View.OnClickListener buttonListener;

    public TipDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Starts from an empty dialog, so a reused builder forgets earlier settings.
     */
    public TipDialogBuilder init() {
        iconRes = 0;
        title = null;
        message = null;
        buttonText = null;
        buttonListener = null;
        return this;
    }

    public TipDialogBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public TipDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public TipDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public TipDialogBuilder setButton(CharSequence text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    public TipDialog build() {
        final TipDialog dialog = new TipDialog(context, R.style.Base_Dialog2);
        // This is 16 dp in pixels, cut to a whole number: density 1.5 gives 24 and density 3.0
        // gives 48. It pads the whole box and also sits above the button.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        // Zero means no icon was set, as after init().
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            root.addView(icon);
        }
        // TextUtils.isEmpty is true for both null and "", so either one leaves the title out; the
        // same test decides the message and the button.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            // With no unit given, this size is in sp.
            titleView.setTextSize(17);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
        }
        // With no button text there is no button, and a listener given with setButton is dropped.
        if (!TextUtils.isEmpty(buttonText)) {
            TextView button = new TextView(context);
            button.setText(buttonText);
            button.setPadding(0, padding, 0, 0);
            // Copied into a local so the click uses the listener that was set when build() ran,
            // not one set on the builder later.
            final View.OnClickListener listener = buttonListener;
            button.setOnClickListener(v -> {
                // The dialog closes first; with a null listener the button only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            root.addView(button);
        }
        dialog.setContentView(root);
        return dialog;
    }
}
