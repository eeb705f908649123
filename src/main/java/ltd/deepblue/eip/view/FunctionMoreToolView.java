/*
 * Builds a section in code: a padded title above a RecyclerView grid whose cells come from
 * HomeAdapter over the given entities. Subclasses use the protected adapter to refresh the cells.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2;
import ltd.deepblue.eip.ui.adapter.recyclerview.HomeAdapter;

/**
 * A titled grid of config actions, column cells a row; nameAlignment 1 centres the title. A tap
 * runs the action.
 */
public class FunctionMoreToolView extends LinearLayout {
    protected final HomeAdapter adapter;

    public FunctionMoreToolView(Context context, List<HomeEntity2> items, String title, int column, int nameAlignment) {
        super(context);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // Any nameAlignment other than 1 puts the title at the start edge.
        titleView.setGravity(nameAlignment == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView grid = new RecyclerView(context);
        // A column count of zero or less falls back to one column, since GridLayoutManager rejects
        // a span count below one.
        grid.setLayoutManager(new GridLayoutManager(context, Math.max(column, 1)));
        adapter = new HomeAdapter(items);
        grid.setAdapter(adapter);
        // With nested scrolling off, the grid does not take part in nested scrolling, and the
        // enclosing scroll view moves as one.
        grid.setNestedScrollingEnabled(false);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
