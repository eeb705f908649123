package ltd.deepblue.eip.view;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity;
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2;

/**
 * The "receive invoices" section of the more-functions page: its channels as a titled grid of
 * four columns. refreshData draws them again once invoices were updated.
 */
public class FunctionMoreReceiveInvoiceView extends FunctionMoreToolView {

    public FunctionMoreReceiveInvoiceView(Context context, String title, FragmentManager fragmentManager, List<UIActionItem> items, int nameAlignment) {
        super(context, toEntities(items), title, 4, nameAlignment);
    }

    private static List<HomeEntity2> toEntities(List<UIActionItem> items) {
        List<HomeEntity2> entities = new ArrayList<>();
        if (items != null) {
            for (UIActionItem item : items) {
                entities.add(new ActionItemGridEntity(item));
            }
        }
        return entities;
    }

    public void refreshData() {
        adapter.notifyDataSetChanged();
    }
}
