package ltd.deepblue.eip.ui.adapter.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.DensityUtils;
import ltd.deepblue.eip.ui.adapter.model.setting.ReceiveInvoiceSection;

/**
 * 接收发票(新)
 */
public class NewReceiveInvoiceDecoration extends RecyclerView.ItemDecoration {

    private float dividerHeight;
    private Paint paint;
    private ArrayList<ReceiveInvoiceSection> items;

    public NewReceiveInvoiceDecoration(ArrayList<ReceiveInvoiceSection> items) {
        this.items = items;
        dividerHeight = DensityUtils.dp2px(App.getAppContext(), 12);
        // This overrides the value above, so the divider is 1 pixel thick.
        dividerHeight = 1;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every item except the last adapter item reserves the divider below itself.
        if(position+1!=parent.getAdapter().getItemCount()) {
            outRect.bottom = (int) dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // Section headers get no line.
            if(items.get(i).isHeader){
                continue;
            }
            View child = parent.getChildAt(i);
            paint.setColor(Color.parseColor("#ffe5e5e5"));

            float top = child.getBottom();
            // The line starts 15dp in from the left padding and runs to the right padding.
            float left = parent.getPaddingLeft() + DensityUtils.dp2px(App.getAppContext(), 15);
            float bottom = child.getBottom() + dividerHeight;
            float right = parent.getWidth() - parent.getPaddingRight();
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
