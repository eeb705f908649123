package ltd.deepblue.eip.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayDeque;

/**
 * A stack of full-size views: the pushed view covers the ones below it until it is popped.
 */
public class NavigationController extends FrameLayout {
    private final ArrayDeque<View> stack = new ArrayDeque<>();

    public NavigationController(Context context) {
        super(context);
    }

    public void pushView(View view, String title) {
        view.setContentDescription(title);
        stack.push(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void popView() {
        if (!stack.isEmpty()) {
            removeView(stack.pop());
        }
    }
}
