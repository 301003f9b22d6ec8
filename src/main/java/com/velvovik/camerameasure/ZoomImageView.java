/*
 * Displays an image that can be dragged with one finger, pinch-zoomed between 1x and 5x of its
 * fitted scale, and double-tapped to zoom 2.5x or return to the fit. onMeasure computes initMatrix
 * from the drawable and view sizes and resets currentMatrix to it. onTouchEvent keeps touchMode
 * across events, snapshots currentMatrix into savedMatrix when a gesture starts and rebuilds from
 * that snapshot on each move. Pans and zooms stop the image's left and top edges from moving past
 * their fitted positions, with a second limit taken from MatrixBounds.clampAxis.
 */
package com.velvovik.camerameasure;

import geometry.MatrixBounds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    public static final int NONE;
    /**
     * The fitted, unzoomed mapping, rebuilt on every onMeasure; the pan limits, the 1x zoom floor
     * and the double-tap check all compare against it.
     */
    public Matrix initMatrix;
    /**
     * Holds x0, x1, y0, y1 from the last second-finger press; null again after ACTION_DOWN,
     * ACTION_UP or ACTION_POINTER_UP.
     */
    public float[] touchCoords;
    /**
     * Drawable pixels once measured, falling back to the view size when there is no drawable or
     * its intrinsic width is 0.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    /**
     * currentMatrix is drawn; savedMatrix is the snapshot each drag or pinch move starts over
     * from.
     */
    public final Matrix currentMatrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    // 0 = idle, 1 = drag, 2 = pinch zoom
    public int touchMode = 0;
    /**
     * downPoint anchors the drag offset, and midPoint is the fixed pivot of a pinch.
     */
    public final PointF downPoint = new PointF();
    public final PointF midPoint = new PointF();
    /**
     * Spacing at pinch start; a pinch spread from 100 px to 150 px gives a ratio of 1.5.
     */
    public float oldDist = 1.0f;
    /**
     * Used only for double taps, and fed each event before onTouchEvent handles it.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new ZoomGestureListener());

    static {
        NONE = 0;
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchCoords = null;
        this.initMatrix = new Matrix();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchCoords = null;
        this.initMatrix = new Matrix();
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.imageWidth = width;
        this.imageHeight = height;
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {
            this.imageWidth = getDrawable().getIntrinsicWidth();
            this.imageHeight = getDrawable().getIntrinsicHeight();
        }
        this.initMatrix = new Matrix();
        // ScaleToFit.CENTER keeps the aspect ratio: a 400x800 drawable in a 600x600 view gets
        // scale 0.75 and a horizontal shift of 150, filling the height.
        this.initMatrix.setRectToRect(new RectF(0.0f, 0.0f, this.imageWidth, this.imageHeight), new RectF(0.0f, 0.0f, width, height), Matrix.ScaleToFit.CENTER);
        Matrix matrix = this.initMatrix;
        Matrix currentMatrix = this.currentMatrix;
        // Resetting here drops any pan or zoom whenever the view is measured again.
        currentMatrix.set(matrix);
        setImageMatrix(currentMatrix);
    }

    /**
     * Distance between pointers 0 and 1, needing at least two; it is called only on a
     * second-finger press and on moves in pinch mode.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch below, so a double tap reported on the second ACTION_DOWN is
        // already in currentMatrix when that branch snapshots it.
        this.gestureDetector.onTouchEvent(event);
        PointF touchPoint = new PointF();
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();
        PointF downPoint = this.downPoint;
        Matrix savedMatrix = this.savedMatrix;
        Matrix currentMatrix = this.currentMatrix;
        // Masking drops the pointer index, so any finger's ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP matches.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                PointF midPoint = this.midPoint;
                int index = 0;
                if (action == MotionEvent.ACTION_MOVE) {
                    int mode = this.touchMode;
                    if (mode != 1) {
                        if (mode == 2) {
                            float spacing = spacing(event);
                            // oldDist is above 10 in pinch mode, so the ratio never divides by a
                            // tiny spacing; moves at 10 px or less keep the current matrix.
                            if (spacing > 10.0f) {
                                currentMatrix.set(savedMatrix);
                                float scale = spacing / this.oldDist;
                                float[] values = new float[9];
                                currentMatrix.getValues(values);
                                float scaleX = values[0];
                                float scaleY = values[4];
                                this.initMatrix.getValues(values);
                                float initScaleX = values[0];
                                float initScaleY = values[4];
                                // keep the zoom between 1x and 5x of the initial scale
                                if (scaleX * scale < initScaleX * 1.0f) {
                                    scale = (initScaleX * 1.0f) / scaleX;
                                }
                                if (scaleY * scale < 1.0f * initScaleY) {
                                    scale = (1.0f * initScaleY) / scaleY;
                                }
                                // Example: initScaleX 0.3, saved scaleX 0.6 and a ratio of 0.25
                                // give 0.15, so the floor sets scale to 0.5; a ratio of 4 gives
                                // 2.4, so the cap sets scale to 1.5 / 0.6 = 2.5.
                                if (scaleX * scale > initScaleX * 5.0f) {
                                    scale = (initScaleX * 5.0f) / scaleX;
                                }
                                if (scaleY * scale > 5.0f * initScaleY) {
                                    scale = (5.0f * initScaleY) / scaleY;
                                }
                                // The pivot is the midpoint fixed at pinch start, so content there
                                // stays in place while scaling.
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                currentMatrix.getValues(values);
                                float newScaleX = values[0];
                                float newScaleY = values[4];
                                float newTransX = values[2];
                                float newTransY = values[5];
                                this.initMatrix.getValues(values);
                                float initTransX = values[2];
                                float initTransY = values[5];
                                float offsetX = newTransX - initTransX;
                                // The drag's edge rules run with a zero requested move: a positive
                                // offset from the fitted position is undone, then the clampAxis
                                // room limits the other side.
                                float dx = offsetX + 0.0f > 0.0f ? initTransX - newTransX : 0.0f;
                                float offsetY = newTransY - initTransY;
                                float dy = offsetY + 0.0f > 0.0f ? initTransY - newTransY : 0.0f;
                                float clampAxis = MatrixBounds.clampAxis(newScaleX, initScaleX, this.imageWidth, offsetX);
                                if (clampAxis + dx < 0.0f) {
                                    dx = -clampAxis;
                                }
                                float clampAxis2 = MatrixBounds.clampAxis(newScaleY, initScaleY, this.imageHeight, offsetY);
                                if (clampAxis2 + dy < 0.0f) {
                                    dy = -clampAxis2;
                                }
                                currentMatrix.postTranslate(dx, dy);
                            }
                        }
                    } else {
                        // Each move restarts from savedMatrix and applies the whole offset since
                        // downPoint, so the matrix does not drift over many events.
                        currentMatrix.set(savedMatrix);
                        float dx = event.getX() - downPoint.x;
                        float dy = event.getY() - downPoint.y;
                        float[] values = new float[9];
                        currentMatrix.getValues(values);
                        float scaleX = values[0];
                        float scaleY = values[4];
                        float transX = values[2];
                        float transY = values[5];
                        this.initMatrix.getValues(values);
                        float initScaleX = values[0];
                        float initScaleY = values[4];
                        float initTransX = values[2];
                        float initTransY = values[5];
                        // A positive offset would put the left edge right of its fitted spot, so
                        // dx is cut to land exactly there: initTransX 20, transX -30 and a drag of
                        // +80 become dx 50, giving 20.
                        float offsetX = transX - initTransX;
                        if (offsetX + dx > 0.0f) {
                            dx = initTransX - transX;
                        }
                        float offsetY = transY - initTransY;
                        if (offsetY + dy > 0.0f) {
                            dy = initTransY - transY;
                        }
                        // If dx would push the value from MatrixBounds.clampAxis below zero, dx is
                        // limited to minus that value; y is handled the same way.
                        float clampAxis3 = MatrixBounds.clampAxis(scaleX, initScaleX, this.imageWidth, offsetX);
                        if (clampAxis3 + dx < 0.0f) {
                            dx = -clampAxis3;
                        }
                        float clampAxis4 = MatrixBounds.clampAxis(scaleY, initScaleY, this.imageHeight, offsetY);
                        if (clampAxis4 + dy < 0.0f) {
                            dy = -clampAxis4;
                        }
                        currentMatrix.postTranslate(dx, dy);
                    }
                } else if (action != MotionEvent.ACTION_POINTER_DOWN) {
                    // Lifting either pinch finger ends the gesture; the remaining finger does not
                    // pan until a new ACTION_DOWN.
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        this.touchMode = 0;
                        this.touchCoords = null;
                    }
                } else {
                    float spacing2 = spacing(event);
                    this.oldDist = spacing2;
                    // A spacing of 10 px or less does not start a pinch, leaving touchMode
                    // unchanged.
                    if (spacing2 > 10.0f) {
                        savedMatrix.set(currentMatrix);
                        midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                        this.touchMode = 2;
                    }
                    // stores x0, x1, y0, y1 of the two pointers
                    this.touchCoords = new float[4];
                    while (true) {
                        float[] coords = this.touchCoords;
                        if (index >= 4) {
                            break;
                        }
                        coords[index] = index <= 1 ? event.getX(index) : event.getY(index - 2);
                        index++;
                    }
                }
            } else {
                this.touchMode = 0;
                this.touchCoords = null;
            }
        } else {
            // Every touch begins as a drag from the current matrix.
            savedMatrix.set(currentMatrix);
            downPoint.set(event.getX(), event.getY());
            this.touchMode = 1;
            this.touchCoords = null;
        }
        // Applied after every event, even ones that leave the matrix unchanged.
        setImageMatrix(currentMatrix);
        return true;
    }

    /**
     * Sizes are in drawable pixels once a drawable is measured, so they pair with the scales
     * below.
     */
    public int getImageHeightMV() {
        return this.imageHeight;
    }

    public int getImageWidthMV() {
        return this.imageWidth;
    }

    /**
     * values[0] and values[4] are the x and y scale; current divided by initial gives the zoom
     * factor, kept between 1 and 5 by these gestures.
     */
    public float getScaleXFromInitMatrix() {
        float[] values = new float[9];
        this.initMatrix.getValues(values);
        return values[0];
    }

    public float getScaleXFromMatrix() {
        float[] values = new float[9];
        this.currentMatrix.getValues(values);
        return values[0];
    }

    public float getScaleYFromInitMatrix() {
        float[] values = new float[9];
        this.initMatrix.getValues(values);
        return values[4];
    }

    public float getScaleYFromMatrix() {
        float[] values = new float[9];
        this.currentMatrix.getValues(values);
        return values[4];
    }

    /**
     * Toggles between the fitted matrix and a 2.5x zoom about the tap point.
     */
    public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
        public final boolean onDoubleTap(MotionEvent e) {
            // Matrix.equals compares all nine values, so after any pan or pinch a double tap
            // resets instead of zooming.
            if (ZoomImageView.this.currentMatrix.equals(ZoomImageView.this.initMatrix)) {
                ZoomImageView.this.currentMatrix.postScale(2.5f, 2.5f, e.getX(), e.getY());
            } else {
                ZoomImageView.this.currentMatrix.set(ZoomImageView.this.initMatrix);
            }
            ZoomImageView zoomImageView = ZoomImageView.this;
            zoomImageView.setImageMatrix(zoomImageView.currentMatrix);
            ZoomImageView.this.invalidate();
            return true;
        }
    }
}
