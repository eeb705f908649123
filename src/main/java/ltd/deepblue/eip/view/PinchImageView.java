/*
 * Zooms by keeping the total scale and pan in a Matrix and copying them onto the view's own scale
 * and translation. The pivot is the top-left corner, so the whole view moves, not its image
 * matrix. Pinches go through a ScaleGestureDetector, and a one-finger drag pans only while zoomed.
 * A lift with no movement and no second finger becomes a click.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom with two fingers (between 1x and 4x, around the fingers) and drag
 * while zoomed. A plain tap still reaches the click listener. reset() returns to the fitted image.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private boolean moved;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is clamped through the target scale. At scale 3, a pinch factor of 2
                // gives target 4, so the applied factor becomes 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /**
     * Back to the fitted image, unzoomed.
     */
    public void reset() {
        scale = 1f;
        zoom.reset();
        applyZoom();
    }

    public float getScale() {
        return scale;
    }

    private void applyZoom() {
        // Back at 1x, any leftover pan is dropped, so the image returns to its fitted place.
        if (scale == 1f) {
            zoom.reset();
        }
        float[] values = new float[9];
        zoom.getValues(values);
        // A pivot at the origin matches the matrix, whose translation is measured from the
        // top-left corner.
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent zoomed = MotionEvent.obtain(event);
        // Events arrive in the view's own untransformed coordinates. Mapping them through the
        // matrix puts the detector's focus point in the same space that postScale works in.
        zoomed.transform(zoom);
        scaleDetector.onTouchEvent(zoomed);
        zoomed.recycle();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used for panning, since local coordinates shift as
                // the view itself moves.
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoom.postTranslate(event.getRawX() - lastX, event.getRawY() - lastY);
                    applyZoom();
                    moved = true;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger marks the gesture as moved, so lifting it does not count as a
                // click.
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps getting the moves and the final up of the
        // gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
