package ltd.deepblue.eip.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable page of the picture preview pager.
 */
public class EipPinchImageView extends PinchImageView {

    public EipPinchImageView(Context context) {
        super(context);
    }

    public EipPinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
