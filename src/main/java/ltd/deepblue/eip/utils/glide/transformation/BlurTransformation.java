/*
 * Blurs images as a Glide bitmap transformation: the source is first drawn at reduced size into a
 * bitmap taken from the pool, and that smaller bitmap is then blurred by FastBlur. The radius and
 * sampling values fixed at construction feed both the disk cache key bytes and equals/hashCode.
 * Two instances with the same values therefore share cached results, while different values are
 * cached separately.
 */
package ltd.deepblue.eip.utils.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

import blur.FastBlur;

public class BlurTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    /**
     * Fixed prefix of the disk cache key; raising VERSION changes the key so results cached under
     * the old key are not reused.
     */
    private static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation." + VERSION;
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1;

    private final int radius;
    /**
     * Downscale factor used as a divisor for the target size and the canvas scale, so it must be
     * at least 1.
     */
    private final int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Adds the parameters as text, e.g. radius 25 and sampling 1 give "25,1", so each
        // combination gets its own disk cache entry.
        messageDigest.update((radius + "," + sampling).getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(
            @NonNull Context context,
            @NonNull BitmapPool bitmapPool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight
    ) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // 计算缩放后的宽高
        int scaledWidth = width / sampling;
        // Integer division truncates, e.g. a 1000x750 source with sampling 4 gives a 250x187
        // target.
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source, drawn at 0,0, fill the
        // smaller bitmap.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        // Bitmap filtering blends neighbouring pixels when shrinking instead of simply dropping
        // them.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // 使用 FastBlur 进行模糊处理
        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public int hashCode() {
        // Combines radius and sampling, the same two fields equals compares, so equal instances
        // always produce the same hash.
        return 31 * (31 * 737513610 + radius) + sampling;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
