/*
 * The constructor builds a white vertical list of four text items in code and makes it the popup's
 * content; show() drops the popup below the anchor given at creation. Each item's click closes the
 * popup and then calls the listener method chosen by the item's index. The listener is read at
 * click time, so it can be set at any point before a tap.
 */
package ltd.deepblue.eip.view.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The "more" menu of the invoice details: 删除, 编辑, 移动, 导出, shown under the anchor. A tap
 * closes the menu and reports the item.
 */
public class MorePopupWindow extends PopupWindow {

    public interface OnMoreItemClickListener {
        void onDeleteClick(@NonNull View view);

        void onEditClick(@NonNull View view);

        void onMoveClick(@NonNull View view);

        void onExportClick(@NonNull View view);
    }

    private final View anchor;
    private OnMoreItemClickListener listener;

    public MorePopupWindow(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        Context context = anchor.getContext();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        addItem(menu, "删除", 0);
        addItem(menu, "编辑", 1);
        addItem(menu, "移动", 2);
        addItem(menu, "导出", 3);
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so back reaches the popup, and outside touchable, so a tap outside closes it.
        // The transparent drawable adds no colour of its own.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnMoreItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAsDropDown(anchor);
    }

    private void addItem(LinearLayout menu, String text, int which) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        // This is 12 dp in pixels, used at top and bottom, with twice that at the sides: density
        // 2.0 gives 24 px and 48 px.
        int padding = (int) (12 * menu.getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(v -> {
            // The popup closes on every tap; with no listener set, that is all a tap does.
            dismiss();
            if (listener == null) {
                return;
            }
            switch (which) {
                case 0:
                    listener.onDeleteClick(v);
                    break;
                case 1:
                    listener.onEditClick(v);
                    break;
                case 2:
                    listener.onMoveClick(v);
                    break;
                // Index 3 lands here, and so would any index other than 0 to 2.
                default:
                    listener.onExportClick(v);
                    break;
            }
        });
        menu.addView(item);
    }
}
