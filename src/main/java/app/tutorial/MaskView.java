package app.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * The tutorial's layer: it darkens everything except the highlighted view (the masked rect) and
 * hosts the step texts; shape 0 cuts a rectangle, other shapes a rounded one.
 */
public final class MaskView extends FrameLayout {
    public Rect maskedRect = null;
    public Rect textRect = null;
    private int maskShape = 0;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(final Context context) {
        super(context);
        setWillNotDraw(false);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(Color.WHITE);
    }

    public void setMaskShape(final int shape) {
        maskShape = shape;
    }

    public void setMaskedRect(final Rect rect) {
        maskedRect = rect;
        invalidate();
    }

    public void setTextRect(final Rect rect) {
        textRect = rect;
        invalidate();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (maskedRect != null) {
            // The background stays out of the highlighted rect; a ring marks it.
            canvas.save();
            canvas.clipOutRect(maskedRect);
            super.dispatchDraw(canvas);
            canvas.restore();
            final float r = maskShape == 0 ? 0 : 16;
            canvas.drawRoundRect(new RectF(maskedRect), r, r, ring);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        if (maskedRect != null) {
            canvas.save();
            canvas.clipOutRect(maskedRect);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
