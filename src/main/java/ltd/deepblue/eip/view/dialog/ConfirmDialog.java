/*
 * Collects the title, message, custom view, button texts and listeners through chainable setters,
 * many of which are aliases for one another. Each create or build call then makes a fresh
 * CommonDialog with its layout built in code. The click handlers read the builder's listener
 * fields when tapped, not when built, so a setter called after create still changes a dialog
 * already made. A confirm listener that takes the dialog overrides the plain confirm click
 * listener.
 */
package ltd.deepblue.eip.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ltd.deepblue.eip.R;

/**
 * Builds a two-button confirm dialog: title, message (or a custom view), "取消" and a confirm
 * button ("确定" unless renamed). Either button closes the dialog and then runs its listener.
 */
public class ConfirmDialog {

    /**
     * A confirm listener that decides itself whether the dialog closes (it gets the dialog).
     */
    public interface OnConfirmListener {
        void onConfirm(View view, CommonDialog dialog);
    }

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View customView;
    /**
     * Both button texts start as these defaults, and a null text from setConfirmButton shows an
     * empty button.
     */
    private CharSequence confirmText = "确定";
    /**
     * 0 keeps the default text colour; create recolours only when this is non-zero.
     */
    private int confirmColorRes;
    private CharSequence cancelText = "取消";
    private boolean singleButton;
    private View.OnClickListener confirmClickListener;
    private OnConfirmListener confirmListener;
    private View.OnClickListener cancelClickListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setContent(CharSequence content) {
        return setMessage(content);
    }

    public ConfirmDialog setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public ConfirmDialog setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelClickListener(View.OnClickListener listener) {
        return setCancelClickListener(listener);
    }

    public ConfirmDialog setConfirmButton(CharSequence text, View.OnClickListener listener) {
        this.confirmText = text;
        // Sets the text and the plain listener in one call; an OnConfirmListener, if also set,
        // still takes over at tap time.
        return setOnConfirmClickListener(listener);
    }

    public ConfirmDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public ConfirmDialog setOnConfirmClick(View.OnClickListener listener) {
        return setOnConfirmClickListener(listener);
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        return setOnConfirmClickListener(listener);
    }

    /**
     * The listener gets the dialog and closes it itself (for input that must be checked first).
     */
    public ConfirmDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Renames and recolours the confirm button.
     */
    public ConfirmDialog setPositiveButton(int textRes, int colorRes) {
        this.confirmText = context.getString(textRes);
        this.confirmColorRes = colorRes;
        return this;
    }

    /**
     * Shows only the confirm button.
     */
    public ConfirmDialog setSingleButton() {
        this.singleButton = true;
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setConfirmButton(text, listener);
    }

    public CommonDialog create() {
        // create and build without a theme both use Base_Dialog2.
        return create(R.style.Base_Dialog2);
    }

    public CommonDialog build() {
        return create();
    }

    public CommonDialog build(int themeResId) {
        return create(themeResId);
    }

    public CommonDialog create(int themeResId) {
        final CommonDialog dialog = new CommonDialog(context, themeResId);
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(280));
        // TextUtils.isEmpty skips the title row for null and for empty text, and the message row
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(messageView);
        }
        if (customView != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is detached first. This lets the same builder create a second dialog, which
            // then takes the view from the first.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            root.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = button(cancelText);
        TextView confirmButton = button(confirmText);
        if (confirmColorRes != 0) {
            confirmButton.setTextColor(ContextCompat.getColor(context, confirmColorRes));
        }
        // In single mode the cancel button is still built and wired but never added, so only
        // confirm shows and it fills the row.
        if (!singleButton) {
            buttons.addView(cancelButton);
        }
        buttons.addView(confirmButton);
        root.addView(buttons);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });
        // With an OnConfirmListener set, the dialog stays open and the plain confirm listener
        // never runs, so that listener has to dismiss the dialog itself.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(v, dialog);
                return;
            }
            dialog.dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    private TextView button(CharSequence text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, 0);
        // Width 0 with weight 1 splits the row equally between the buttons shown, so a single
        // button takes the whole row.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private int dp(int value) {
        // Rounds to nearest: 12dp at density 2.625 is 31.5 + 0.5 = 32px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
