/*
 * Keeps a view shifted by a requested top and left offset relative to where layout last placed it.
 * onViewLayout must be called after each layout pass to record the laid-out position and reapply
 * the offsets. The setters apply a changed offset at once.
 */
package ltd.deepblue.eip.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    private final View view;

    private int topOffset;
    private int leftOffset;
    private int initialTop;
    private int initialLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        // Now grab the initial top
        this.initialTop = this.view.getTop();
        this.initialLeft = this.view.getLeft();

        // And offset it as needed
        this.applyOffsets();
    }

    private void applyOffsets() {
        // Moves the view by the difference between the wanted offset and the current one; for
        // example, with initialTop 100, the top now at 110 and topOffset 25, it shifts by 15 to
        // reach 125.
        ViewCompat.offsetTopAndBottom(this.view, (this.topOffset - (this.view.getTop() - this.initialTop)));
        ViewCompat.offsetLeftAndRight(this.view, (this.leftOffset - (this.view.getLeft() - this.initialLeft)));
    }

    public int getTopOffset() {
        return this.topOffset;
    }

    public int getLeftOffset() {
        return this.leftOffset;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (this.topOffset != offset) {
            this.topOffset = offset;
            this.applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (this.leftOffset != offset) {
            this.leftOffset = offset;
            this.applyOffsets();
            return true;
        }
        return false;
    }

    public int getInitialTop() {
        return initialTop;
    }

    public int getInitialLeft() {
        return initialLeft;
    }
}
