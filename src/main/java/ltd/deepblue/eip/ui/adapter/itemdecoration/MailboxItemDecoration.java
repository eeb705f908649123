/*
 * Draws a thin gray divider beneath items in a RecyclerView. The constructor converts sizes from
 * dp to pixels once. getItemOffsets reserves the divider's height below each item, and onDraw
 * paints into that reserved strip, inset on both sides.
 */
package ltd.deepblue.eip.ui.adapter.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.utils.DensityUtils;
import ltd.deepblue.print.R;

public class MailboxItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int dividerHeight;

    /**
     * The constructor always overwrites this 30 with 15dp in pixels, so 30 never reaches drawing.
     */
    int horizontalInset = 30;

    public MailboxItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.eip_gray3));
        dividerHeight = DensityUtils.dp2px(context, 1);
        horizontalInset = DensityUtils.dp2px(context, 15);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves a dividerHeight strip under every item, including the last, so the painted rect
        // never overlaps item content.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops at count - 1, so the last attached child gets no line; with 5 visible children, 4
        // dividers are painted.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;
            c.drawRect(left + horizontalInset, top, right - horizontalInset, bottom, paint);
        }
    }
}
