/*
 * RadioButton that paints itself without calling super.onDraw. It draws a vertical gradient,
 * lighter when checked, then the label centred on its horizontal midpoint in white or light gray,
 * then a hairline black border. onSizeChanged keeps that midpoint in textCenterX for onDraw to
 * use.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {

    public float textCenterX;

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String _text = this.getText().toString();

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.measureText(_text);
        // width of "x" at the default text size, used as the vertical text offset
        float xWidth = textPaint.measureText("x");

        // The size and alignment are set after the x measurement, so that vertical offset uses the
        // Paint's default text size, not the button's.
        textPaint.setTextSize(this.getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        int width = canvas.getWidth();
        float textWidth = textPaint.measureText(_text);


        // Checked buttons get the dcdcdc to 111111 gradient and white text; unchecked ones get
        // a5a5a5 to 000000 and light gray text.
        if (this.isChecked()) {

            int[] mColors = new int[] {
                    0xffdcdcdc,
                    0xff111111
            };
            GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mColors);
            mGradient.setBounds(0, 0, this.getWidth(), this.getHeight());
            mGradient.draw(canvas);

            textPaint.setColor(Color.WHITE);
        } else {

            int[] mColors = new int[] {
                    0xffa5a5a5,
                    0xff000000
            };
            GradientDrawable mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mColors);
            mGradient.setBounds(0, 0, this.getWidth(), this.getHeight());
            mGradient.draw(canvas);

            textPaint.setColor(Color.LTGRAY);
        }

        // The height is halved with integer division before the offset is added; for example a
        // height of 41 gives 20 plus the x width as the baseline.
        float bottom = (float) (this.getHeight() / 2) + xWidth;
        int gripX = this.getWidth();

        // With Align.CENTER the text's middle sits at textCenterX, which stays 0 until the first
        // onSizeChanged.
        canvas.drawText(_text, this.textCenterX, bottom, textPaint);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);

        // A stroke-style Paint with no stroke width set draws a one-pixel outline around the whole
        // view.
        Rect rec = new Rect(0, 0, this.getWidth(), this.getHeight());
        canvas.drawRect(rec, linePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For a new width of 200 px this gives a centre of 100.
        this.textCenterX = (float) (w * 0.5);
    }

}
