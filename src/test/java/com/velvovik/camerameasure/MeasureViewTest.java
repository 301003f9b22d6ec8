/*
 * Robolectric test of MeasureView's point layout and touch panning, using a 2000×1000 drawable in
 * a 1000×1000 view under a matrix scale type. The image is fitted at half size and centred, which
 * leaves a 250 px band above it. The test checks point positions in image and view coordinates,
 * then zooms with a double tap and pans with a drag, including the stop at the image's edge.
 */
package com.velvovik.camerameasure;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureViewTest {

    /**
     * Matrix.getValues writes the nine entries in row order, so index 2 is the x translation.
     */
    static float translateX(MeasureView view) {
        float[] values = new float[9];
        view.currentMatrix.getValues(values);
        return values[2];
    }

    /**
     * Each event uses the same time for down time and event time, with no modifier keys.
     */
    static void touch(MeasureView view, long time, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void laysOutItsPointsAndPansByTouchWithinTheImage() {
        MeasureView view = new MeasureView(RuntimeEnvironment.getApplication(), null);
        // MATRIX scale type leaves placement to the view's own matrix, which the test reads back.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(2000);
        image.setIntrinsicHeight(1000);
        view.setImageDrawable(image);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 1000, 1000);

        // 8 points in a row across the middle of the image, shown at half size below a 250 px band.
        assertEquals(8, view.getPointsNumber());
        // Point 0 lies at (222, 500) in image pixels. At half scale below the 250 px band it shows
        // at (111, 0.5 × 500 + 250) = (111, 500).
        assertEquals(new PointF(222, 500), view.getPoints().get(0));
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 500, 300);
        assertEquals(new PointF(111, 500), view.getPointsOnView().get(0));

        // A double tap zooms 2.5 times about the tap; a drag then pans, and the image's right edge stops
        // at the view's.
        touch(view, t + 50, MotionEvent.ACTION_UP, 500, 300);
        // Two short taps at (500, 300) make the double tap; the next press comes 500 ms later, so
        // it begins a drag.
        touch(view, t + 150, MotionEvent.ACTION_DOWN, 500, 300);
        touch(view, t + 200, MotionEvent.ACTION_UP, 500, 300);
        touch(view, t + 700, MotionEvent.ACTION_DOWN, 500, 300);
        touch(view, t + 750, MotionEvent.ACTION_MOVE, 600, 300);
        // After the zoom the scale is 0.5 × 2.5 = 1.25 and the x translation is 500 − 500 × 2.5 =
        // −750; the 100 px drag moves it to −650.
        assertEquals(-650f, translateX(view), 0.01f);
        touch(view, t + 800, MotionEvent.ACTION_MOVE, -500, 300);
        // The drag of −1100 px would reach −1750, but the 2500 px wide image can go no further
        // left than 1000 − 2500 = −1500.
        assertEquals(1000f - 1.25f * 2000, translateX(view), 0.01f);
    }
}
