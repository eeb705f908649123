/*
 * Starts Glide loads into image views, plain, circle-cropped or blurred. Each request is tied to
 * its view through Glide.with and replaces what the view shows when it completes. The blur is a
 * custom transformation whose cache identity rests on its ID bytes, equals and hashCode.
 */
package ltd.deepblue.eip.utils.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Loads pictures (URL, file path or drawable) into image views through Glide.
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void load(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    public static void loadImage(ImageView imageView, @DrawableRes int resId) {
        load(imageView, resId);
    }

    /**
     * A round picture, as user heads are shown.
     */
    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * The picture blurred, as a background.
     */
    public static void loadGaussBlur(ImageView imageView, String url) {
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new ScaleBlur())).into(imageView);
    }

    /**
     * Blurs by shrinking the picture to an eighth and scaling it back up with filtering.
     */
    private static class ScaleBlur extends BitmapTransformation {
        private static final int SAMPLING = 8;
        private static final byte[] ID = "ImageLoader.ScaleBlur".getBytes(StandardCharsets.UTF_8);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A 1000x600 picture shrinks to 125x75 and is then stretched to outWidth x outHeight,
            // so detail finer than eight pixels is lost. max keeps a side under 8 pixels at 1
            // rather than 0, which createScaledBitmap would reject.
            int width = Math.max(1, toTransform.getWidth() / SAMPLING);
            int height = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Glide keys transformed results in its disk cache by these bytes, which do not
            // include SAMPLING. Changing the blur strength without changing ID would let results
            // cached under the old strength be served.
            messageDigest.update(ID);
        }

        @Override
        public boolean equals(Object o) {
            // Every ScaleBlur equals every other, matching the single hashCode and ID, so two
            // blurred loads of one URL share cache entries.
            return o instanceof ScaleBlur;
        }

        @Override
        public int hashCode() {
            return ScaleBlur.class.hashCode();
        }
    }
}
