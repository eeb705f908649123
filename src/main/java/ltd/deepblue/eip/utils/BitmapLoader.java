/*
 * Decodes bitmaps from file paths or streams and caches them in one process-wide map of soft
 * references. The garbage collector can clear an entry under memory pressure, and a cleared entry
 * is simply decoded again. The file path reads the image bounds first, picks an integer sample
 * size with calculateScale and decodes as RGB_565. It then re-encodes the result as JPEG until it
 * is about 200 KB or less. The stream path skips sizing and compression and closes the stream
 * after decoding. calculateSampleSize is not called by either loader.
 */
package ltd.deepblue.eip.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

public abstract class BitmapLoader {
    public static String TAG = "o000000";

    // mem cache map
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * 计算原图和目标图之间得缩放倍数
     * 
     * @param srcWidth
     * @param srcHeight
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static int calculateScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Division is done in double before Math.ceil, so 1999 / 1000 gives 2. With src 3000x4000
        // and dst 1000x1000, 4000 / 1000 = 4 and 3000 / 1000 = 3, which returns 4. A zero dst size
        // is not guarded.
        int widthScale = (int) Math.ceil((double) srcWidth / dstWidth);
        int heightScale = (int) Math.ceil((double) srcHeight / dstHeight);

        // If both scales are at most 1, the source already fits, so 1 is returned and the image is
        // never upscaled.
        if (widthScale > 1 || heightScale > 1) {
            if (widthScale > heightScale) {
                return widthScale;
            } else {
                return heightScale;
            }
        }
        return 1;
    }

    /**
     * Halves the width each pass and halves the height only once the width is below reqWidth,
     * multiplying inSampleSize by 4 each time. For 4000x3000 with req 1000x1000, width goes 2000,
     * 1000, 500, 250 and height goes 1500, 750, so the result is 64.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, long reqWidth, long reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (true) {
            width >>= 1;
            if (width < reqWidth) {
                height >>= 1;
                if (height < reqHeight) {
                    return inSampleSize;
                }
            }
            inSampleSize <<= 2;
        }
    }

    private static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means up to 205823 bytes still counts as 200 KB. The first pass
        // recompresses at 100 before quality drops, so the qualities tried run 100, 100, 90 down
        // to 10. The loop ends once quality reaches 0, even if the data is still larger.
        while (baos.toByteArray().length / 1024 > 200 && quality > 0) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            quality -= 10;// 每次都减少10
            int length = baos.toByteArray().length;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a new bitmap decoded from the JPEG bytes, so it carries JPEG artefacts and
        // no alpha.
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return newBitmap;
    }

    /**
     * 根据路径加载图片
     * 
     * @param src
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeFile(String src, int reqWidth, int reqHeight) {
        // The cache is keyed by path only, so a later call with a different reqWidth or reqHeight
        // returns the first call's bitmap. An entry whose referent was cleared falls through and
        // is decoded and stored again.
        if (bitmapCache.containsKey(src)) {
            SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(src);
            Bitmap bmp = bitmapSoftReference.get();
            // bitmap might be recycled by gc
            if (bmp != null) {
                return bmp;
            }
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds pass fills outWidth and outHeight without allocating pixels, and those
        // values feed calculateScale below.
        BitmapFactory.decodeFile(src, options);

        // Calculate inSampleSize
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = false;
        options2.inDither = false;
        options2.inPreferredConfig = Bitmap.Config.RGB_565;

        int scale = calculateScale(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options2.inSampleSize = scale;
        Bitmap bmp = BitmapFactory.decodeFile(src, options2);

        if (bmp == null) {
            return null;
        }
        // The compressed bitmap, not the decoded one, is what gets cached and returned.
        Bitmap reSizedBitmap = compressBitmap(bmp);
        bitmapCache.put(src, new SoftReference<Bitmap>(reSizedBitmap));
        return reSizedBitmap;
    }

    /**
     * 根据流加载图片
     * 
     * @param stream
     * @param key
     * @return
     */
    public static Bitmap decodeStream(InputStream stream, String key) {
        // On a cache hit the stream is neither read nor closed, so closing it is left to the
        // caller.
        if (bitmapCache.containsKey(key)) {
            SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(key);
            Bitmap bmp = bitmapSoftReference.get();
            // bitmap might be recycled by gc
            if (bmp != null) {
                return bmp;
            }
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage());
        }
        // A failed decode stores a reference to null, which the check above treats as a miss on
        // the next call.
        bitmapCache.put(key, new SoftReference<Bitmap>(bmp));

        return bmp;
    }

}
