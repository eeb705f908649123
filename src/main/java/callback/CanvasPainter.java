/*
 * Callback that draws onto a Canvas for one page, given its width and height.
 */
package callback;

import android.graphics.Canvas;

/**
 * @description: canvas画布回调
 */
public interface CanvasPainter {
    void draw(Canvas canvas, float width, float height, int page);
}
