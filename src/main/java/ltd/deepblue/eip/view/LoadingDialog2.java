package ltd.deepblue.eip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small spinner dialog shown while a request runs; it cannot be cancelled by touching outside.
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The spinner in the loading style, with message beside it.
     */
    public LoadingDialog2(Context context, String message) {
        this(context, ltd.deepblue.eip.R.style.dialog_for_loading);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        ViewGroup content = findViewById(android.R.id.content);
        ((LinearLayout) content.getChildAt(0)).addView(messageView);
    }
}
