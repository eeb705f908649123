/*
 * Helpers that convert density-independent pixels to pixels and drain an InputStream into a byte
 * array.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidUtils {
    private static final int BUFFER_SIZE = 4096;

    //把dp转换为px
    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero: 10 dp at density 2.625 gives 26.25, which returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    //从InputStream读取字节数据到ByteArrayOutputStream中
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // Reads in 4096-byte chunks until read returns -1; the stream is left open for the caller
        // to close.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }
}
