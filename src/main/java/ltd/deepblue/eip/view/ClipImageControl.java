/*
 * Shows a decoded image file, fitted on black, with a white square outline at 80% of the view's
 * shorter side. getClippedBitmap cuts the matching centred square from the source bitmap. It turns
 * the on-screen frame size back into bitmap pixels with the fit-centre scale.
 */
package ltd.deepblue.eip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a picture with a square frame over its middle; getClippedBitmap gives what lies inside
 * the frame, which the owner hands to clipListener.
 */
public class ClipImageControl extends FrameLayout {
    public final ClipView clipView;
    public final OnClipListener clipListener;

    public interface OnClipListener {
        void onClipped(Bitmap bitmap);
    }

    public ClipImageControl(Context context, String imagePath, OnClipListener clipListener) {
        super(context);
        this.clipListener = clipListener;
        // decodeFile yields null for an unreadable file; ClipView then shows no image and
        // getClippedBitmap returns null.
        clipView = new ClipView(context, BitmapFactory.decodeFile(imagePath));
        setBackgroundColor(Color.BLACK);
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class ClipView extends ImageView {
        private final Bitmap source;
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipView(Context context, Bitmap source) {
            super(context);
            this.source = source;
            setScaleType(ScaleType.FIT_CENTER);
            setImageBitmap(source);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            // The frame stroke is 2dp, turned into pixels by the screen density.
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float side = Math.min(getWidth(), getHeight()) * 0.8f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, framePaint);
        }

        /**
         * The square in the middle of the picture that the frame covers.
         */
        public Bitmap getClippedBitmap() {
            if (source == null) {
                return null;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            // This is the FIT_CENTER scale: the smaller of the width and height ratios, so the
            // whole bitmap fits in the view.
            float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
            if (scale > 0) {
                // Frame side in bitmap pixels. A 1000x800 view showing a 2000x1000 bitmap has
                // scale 0.5 and a 640px frame, which is 1280 bitmap px, capped at the bitmap's
                // 1000 shorter side. Before layout the scale is 0, and the full centred square of
                // the shorter side is taken.
                side = Math.min(side, Math.round(Math.min(getWidth(), getHeight()) * 0.8f / scale));
            }
            return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
    }
}
