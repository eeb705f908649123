/*
 * Builds a bottom action sheet in code. The dialog's only content is a white ListView, and the
 * window is pinned to the bottom of the screen at full width and wrap-content height.
 */
package ltd.deepblue.eip.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Action sheet: a list of actions shown at the bottom of the screen. The adapter's rows handle
 * their own clicks.
 */
public class ActionDialog extends Dialog {

    private final ListView listView;

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // If the window is null, the sheet keeps the theme's default gravity and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }
}
