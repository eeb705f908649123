/*
 * Immutable float width and height pair with exact value equality, a "WxH" text form and
 * conversion to the imported integer Size type.
 */
package app.geometry;

import com.shockwave.pdfium.util.Size;

public class FloatSize {
    private final float width;
    private final float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * 转换尺寸
     */
    public Size toSize() {
        // The casts truncate toward zero, so 12.9 x 7.5 becomes 12 x 7; fractions are dropped, not
        // rounded.
        return new Size((int) width, (int) height);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (!(other instanceof FloatSize)) {
            return false;
        } else {
            FloatSize otherSize = (FloatSize) other;
            // Exact float comparison, so two distinct instances holding NaN never compare equal.
            return this.width == otherSize.width && this.height == otherSize.height;
        }
    }

    @Override
    public int hashCode() {
        // XOR of the raw bit patterns is symmetric, so swapped sizes such as 2x3 and 3x2 get the
        // same hash.
        return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
