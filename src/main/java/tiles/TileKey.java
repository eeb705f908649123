/*
 * Holds one tile's page, row, offsets, bounds and bitmap, plus a thumbnail flag and a rotation.
 * equals and hashCode use the same fields: row, page, both offsets and the four bounds edges. Two
 * keys for the same area therefore match whatever their bitmap, thumbnail flag or rotation.
 */
package tiles;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class TileKey {
    private float offsetY;
    private final int row;
    private final int page;
    private float offsetX;
    private final RectF bounds;
    private final Bitmap bitmap;
    private final boolean thumbnail;
    /**
     * This is the only field with a setter, and it is left out of equals and hashCode, so changing
     * it does not move the key within a hash-based collection.
     */
    private int rotation;

    public TileKey(int page, int row, Bitmap bitmap, float offsetX, float offsetY, RectF bounds, boolean thumbnail, int rotation) {
        this.page = page;
        this.row = row;
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bounds = bounds;
        this.thumbnail = thumbnail;
        this.rotation = rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public int getRow() {
        return this.row;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public int getPage() {
        return this.page;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public boolean isThumbnail() {
        return this.thumbnail;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TileKey)) {
            return false;
        }
        TileKey other = (TileKey) obj;
        // Floats are compared with ==, so NaN offsets never match and -0.0 equals 0.0; the bounds
        // are compared edge by edge rather than by reference.
        return other.getRow() == this.row && other.getPage() == this.page && other.getOffsetX() == this.offsetX && other.getOffsetY() == this.offsetY && other.getBounds().left == this.bounds.left && other.getBounds().right == this.bounds.right && other.getBounds().top == this.bounds.top && other.getBounds().bottom == this.bounds.bottom;
    }

    @Override
    public int hashCode() {
        // The hash starts from row and page, e.g. row 2 and page 5 give 31*2+5 = 67, then folds in
        // each float's bits; null bounds skip the four edge terms.
        int result = 31 * this.row + this.page;
        result = 31 * result + floatHash(this.offsetX);
        result = 31 * result + floatHash(this.offsetY);
        if (this.bounds != null) {
            result = 31 * result + floatHash(this.bounds.left);
            result = 31 * result + floatHash(this.bounds.right);
            result = 31 * result + floatHash(this.bounds.top);
            result = 31 * result + floatHash(this.bounds.bottom);
        }
        return result;
    }

    private static int floatHash(float value) {
        // Adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals.
        return Float.floatToIntBits(value + 0.0f);
    }
}
