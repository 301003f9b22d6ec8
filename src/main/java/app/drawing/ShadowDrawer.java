/*
 * Keeps a path, paints and a three-stop shadow ramp. applyColor keeps a base color's RGB and gives
 * it three fixed alpha levels, and the constructor seeds the ramp from opaque black. The static
 * color and position arrays are shared by every instance.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowDrawer {
    public final Path path = new Path();
    public int startColor;
    public int midColor;
    public int endColor;

    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions = {0f, 0.5f, 1f};

    public static final int[] spotColors = new int[4];
    public static final float[] spotPositions = {0f, 0f, 0.5f, 1f};

    public final Paint fillPaint;
    public final Paint outlinePaint;

    public ShadowDrawer() {
        applyColor(0xFF000000);
        clearPaint.setColor(0);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Copies fillPaint's dither flag and fill style.
        outlinePaint = new Paint(fillPaint);
    }

    // Derives the start, middle and end shadow colors from the base color's alpha steps.
    public final void applyColor(final int color) {
        // The casts truncate, so 255 * 0.27 gives alpha 68 and 255 * .08 gives 20.
        startColor = ColorUtils.setAlphaComponent(color, (int) (255 * 0.27f));
        midColor = ColorUtils.setAlphaComponent(color, (int) (255 * .08f));
        endColor = ColorUtils.setAlphaComponent(color, 0);
        shadowPaint.setColor(startColor);
    }
}
