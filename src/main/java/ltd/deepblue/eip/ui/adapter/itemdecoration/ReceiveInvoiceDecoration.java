/*
 * Draws 1-pixel light grey separator lines between RecyclerView rows. getItemOffsets reserves one
 * pixel below every row except the last. onDraw then paints a strip under each visible child,
 * running from 15dp past the left padding to the right padding edge.
 */
package ltd.deepblue.eip.ui.adapter.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;

public class ReceiveInvoiceDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private float dividerHeight;

    public ReceiveInvoiceDecoration() {
        float myPadding = DensityUtils.dp2px(App.getAppContext(), 12f);
        dividerHeight = 1;
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With five items, positions 0 to 3 get a one-pixel bottom gap, and position 4, the last,
        // gets none.
        if (pos + 1 != parent.getAdapter().getItemCount()) {
            outRect.bottom = (int) dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View child = parent.getChildAt(i);
            dividerPaint.setColor(Color.parseColor("#ffe5e5e5"));
            float top = child.getBottom();
            // The strip starts 15dp in from the padded left edge and is dividerHeight pixels tall,
            // just below the child's bottom.
            float start = parent.getPaddingLeft() + DensityUtils.dp2px(App.getAppContext(), 15);
            float end = parent.getWidth() - parent.getPaddingRight();
            float bottom = child.getBottom() + dividerHeight;
            c.drawRect(start, top, end, bottom, dividerPaint);
        }
    }
}
