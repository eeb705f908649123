/*
 * Builds a scrolling vertical list in code: a title row, then one text row per charge type from
 * the response. A row marks itself when its code is in the selected list. Each row's click handler
 * keeps its own type, so the code and name passed on belong to the row tapped.
 */
package ltd.deepblue.eip.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.PersonChargeType;
import ltd.deepblue.eip.http.requestmodel.GetPersonChargeTypesResponse;

/**
 * Lets the user pick one charge type from the server's list. The types whose codes are in
 * selectedCodes are marked "✓"; a tap closes the dialog and reports the type's code and name.
 */
public class ChargeTypeDialog extends Dialog {

    public interface PersonChargeTypeChosenListener {
        void onPersonChargeTypeChosen(String code, String name);
    }

    public ChargeTypeDialog(Context context, List<String> selectedCodes, GetPersonChargeTypesResponse response,
                            PersonChargeTypeChosenListener listener) {
        super(context, R.style.Base_Dialog2);
        // The padding is 16dp in pixels, truncated; the vertical gaps use half of it.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(context);
        title.setText("选择承担类型");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding / 2, 0, padding / 2);
        list.addView(title);
        // With no response or no data, the dialog shows only the title.
        if (response != null && response.Data != null) {
            for (PersonChargeType type : response.Data) {
                TextView item = new TextView(context);
                // A null selectedCodes list marks nothing. Several codes can be marked at once,
                // while a tap reports just one type.
                boolean selected = selectedCodes != null && selectedCodes.contains(type.Code);
                item.setText(selected ? type.Name + " ✓" : type.Name);
                item.setPadding(0, padding / 2, 0, padding / 2);
                item.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onPersonChargeTypeChosen(type.Code, type.Name);
                    }
                });
                list.addView(item);
            }
        }
        // The ScrollView wraps the whole list, title included, so the title scrolls away with long
        // lists.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
