/*
 * Draws a thin grey circle as the track and a blue arc for progress over totalProgress, starting
 * at the top and going clockwise. Each setter stores its value and redraws.
 */
package ltd.deepblue.eip.view.circularProgressButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button that draws the progress of a running import as an arc, progress out of
 * totalProgress; a tap on it cancels the import (set by the row).
 */
public class CircleProgressButton extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults to 100, so progress reads as a percentage until another total is set.
     */
    private int totalProgress = 100;
    private int progress;

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF2F6BFF);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // The inset is the full stroke width, which leaves a gap of half a stroke between the ring
        // and the view's edge.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // Neither value is clamped here, and a total of 0 or less draws only the track.
        if (totalProgress > 0) {
            // 360f makes the division float: progress 30 of 120 sweeps 360 × 30 / 120 = 90°.
            canvas.drawArc(oval, -90, 360f * progress / totalProgress, false, progressPaint);
        }
    }
}
