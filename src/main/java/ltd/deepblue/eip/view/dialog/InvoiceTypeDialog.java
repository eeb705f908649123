/*
 * Lays out a two-column picker in code and keeps the selected parent and child indices as state.
 * render() throws away and recreates every row from that state, so each selection change is a full
 * redraw. The constructor must assign the lists and the padding before its first render call,
 * which shows the first parent's sub-types at once.
 */
package ltd.deepblue.eip.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;

/**
 * Lets the user pick an invoice type: the top-level types on the left, the sub-types of the
 * selected one on the right. A tap on a sub-type closes the dialog and reports the parent's id and
 * the sub-type's code and name.
 */
public class InvoiceTypeDialog extends Dialog {

    public interface InvoiceTypeChosenListener {
        void onInvoiceTypeChosen(String parentId, String code, String name);
    }

    public interface InvoiceTypeSelectListener {
        void onInvoiceTypeSelected(InvoiceItemModel item);
    }

    private final NewInvoiceTypesModel types;
    private final InvoiceTypeChosenListener listener;
    private final LinearLayout parentList;
    private final LinearLayout childList;
    private final int padding;
    /**
     * Parent 0 is selected from the start, and child -1 matches no row, so no sub-type is marked.
     */
    private int selectedParent = 0;
    private int selectedChild = -1;

    public InvoiceTypeDialog(Context context, NewInvoiceTypesModel types, InvoiceTypeChosenListener listener) {
        super(context, R.style.Base_Dialog2);
        this.types = types;
        this.listener = listener;
        // The padding is 16dp in pixels, truncated; rows use it left and right and half of it
        // above and below.
        padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("选择费用类型");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(title);
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        parentList = new LinearLayout(context);
        parentList.setOrientation(LinearLayout.VERTICAL);
        childList = new LinearLayout(context);
        childList.setOrientation(LinearLayout.VERTICAL);
        ScrollView parentScroll = new ScrollView(context);
        parentScroll.addView(parentList);
        ScrollView childScroll = new ScrollView(context);
        childScroll.addView(childList);
        // Weights 1 and 2 give the parent column a third of the width and the sub-types two
        // thirds.
        columns.addView(parentScroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(childScroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        root.addView(columns);
        setContentView(root);
        render();
    }

    /**
     * Choosing a parent clears the child mark, because the old child index would point into
     * another parent's list.
     */
    public void setSelectedParent(int position) {
        selectedParent = position;
        selectedChild = -1;
        render();
    }

    /**
     * Only moves the mark; nothing is reported until a sub-type row is tapped.
     */
    public void setSelectedChild(int position) {
        selectedChild = position;
        render();
    }

    private void render() {
        parentList.removeAllViews();
        childList.removeAllViews();
        // Null or empty data leaves both columns empty.
        if (types == null || types.Data == null || types.Data.isEmpty()) {
            return;
        }
        for (int i = 0; i < types.Data.size(); i++) {
            final int position = i;
            ChargeTypeModel type = types.Data.get(i);
            TextView item = new TextView(getContext());
            item.setText(i == selectedParent ? type.Name + " ✓" : type.Name);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            // Tapping the second parent runs setSelectedParent(1), which re-renders with that row
            // marked and its children on the right.
            item.setOnClickListener(v -> setSelectedParent(position));
            parentList.addView(item);
        }
        // A parent index set out of range still lists the parents but shows no sub-types.
        if (selectedParent < 0 || selectedParent >= types.Data.size()) {
            return;
        }
        final ChargeTypeModel parent = types.Data.get(selectedParent);
        if (parent.Children == null) {
            return;
        }
        for (int i = 0; i < parent.Children.size(); i++) {
            final ChargeTypeModel child = parent.Children.get(i);
            TextView item = new TextView(getContext());
            item.setText(i == selectedChild ? child.Name + " ✓" : child.Name);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            // parent and child are final per row, so each row reports its own pair, and the code
            // passed is the child's Coded field.
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onInvoiceTypeChosen(parent.Id, child.Coded, child.Name);
                }
            });
            childList.addView(item);
        }
    }
}
