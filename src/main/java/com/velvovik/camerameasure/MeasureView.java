/*
 * Displays an image that can be dragged with one finger, pinch-zoomed between 1x and 5x of its
 * fitted scale and double-tapped, while holding a row of measure points in drawable coordinates.
 * onMeasure fits the drawable into initMatrix and resets currentMatrix to it. onTouchEvent keeps
 * gesture state in touchMode, snapshots currentMatrix into savedMatrix when a gesture starts and
 * rebuilds from that snapshot on every move. mapPointsToView projects the points through the image
 * matrix into pointsOnView so a touch can hit-test them, and a touch on a point switches to a mode
 * that leaves the matrix alone.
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

import java.util.ArrayList;

public class MeasureView extends ImageView {
    public static final int NONE;
    /**
     * The fitted, unzoomed mapping of drawable to view, rebuilt on every onMeasure; it is the
     * reference for the 1x zoom floor, the pan limits and the double-tap toggle.
     */
    public Matrix initMatrix;
    /**
     * Null except between a second finger going down and the next ACTION_DOWN, ACTION_UP or
     * ACTION_POINTER_UP.
     */
    public float[] touchCoords;
    /**
     * Drawable size in pixels once measured, or the view size when there is no drawable or its
     * intrinsic width is 0; zero until the first onMeasure.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    /**
     * currentMatrix is what the view draws with; savedMatrix snapshots it when a drag or pinch
     * starts, and each move restarts from that snapshot.
     */
    public final Matrix currentMatrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    // 0 = idle, 1 = drag, 2 = pinch zoom, 3 = touch on a measure point
    public int touchMode = 0;
    /**
     * downPoint is where the first finger went down; midPoint is halfway between the two pinch
     * fingers and is the pivot for scaling.
     */
    public final PointF downPoint = new PointF();
    public final PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom ratio on each move is the current spacing
     * divided by this.
     */
    public float oldDist = 1.0f;
    /**
     * Used only to detect double taps; it is fed every event before onTouchEvent's own handling.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), new MeasureGestureListener());
    /**
     * Number of points initPoints lays out; getPointsNumber reports points.size() instead, which
     * stays 0 until initPoints first runs.
     */
    public int pointsNumber = 8;
    /**
     * points holds positions in drawable pixels and pointsOnView the same positions in view pixels
     * after the image matrix, index for index.
     */
    public final ArrayList<PointF> points = new ArrayList<>();
    public final ArrayList<PointF> pointsOnView = new ArrayList<>();
    /**
     * Copy of the view position of the point last hit on ACTION_DOWN; a later touch that misses
     * every point does not clear it.
     */
    public final PointF selectedPoint = new PointF();
    /**
     * When true, every onMeasure lays the points out evenly again; when false, existing points
     * survive relayout, though the matrix is still reset.
     */
    public boolean flagResetPointsOnStart = true;

    static {
        NONE = 0;
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchCoords = null;
        this.initMatrix = new Matrix();
    }

    public MeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // ScaleToFit.CENTER keeps the aspect ratio: a 1000x500 drawable in a 500x500 view gets
        // scale 0.5 and a vertical shift of 125, so it fills the width and is centred.
        this.initMatrix.setRectToRect(new RectF(0.0f, 0.0f, this.imageWidth, this.imageHeight), new RectF(0.0f, 0.0f, width, height), Matrix.ScaleToFit.CENTER);
        Matrix matrix = this.initMatrix;
        Matrix currentMatrix = this.currentMatrix;
        // Any pan or zoom is discarded here, so a relayout always returns the image to its fitted
        // position.
        currentMatrix.set(matrix);
        setImageMatrix(currentMatrix);
        if (this.flagResetPointsOnStart) {
            initPoints();
        }
    }

    /**
     * Spaces pointsNumber points evenly along the drawable's horizontal centre line, then maps
     * them to view coordinates.
     */
    public final void initPoints() {
        this.points.clear();
        ArrayList<PointF> list = this.points;
        // Both operands are int, so the step is truncated before it becomes float: width 1000 with
        // 8 points gives step 111 and points at x 111, 222 up to 888. Width 0, before measuring,
        // puts every point at x 0, and a pointsNumber of -1 throws ArithmeticException.
        float step = this.imageWidth / (this.pointsNumber + 1);
        for (int i = 0; i < this.pointsNumber; i++) {
            list.add(new PointF((i + 1) * step, this.imageHeight / 2));
            // This only grows pointsOnView; mapPointsToView then replaces its contents with one
            // entry per point.
            this.pointsOnView.add(new PointF());
        }
        mapPointsToView();
    }

    /**
     * Packs the points as x0, y0, x1, y1 and so on, so Matrix.mapPoints can transform them in one
     * call, then rebuilds pointsOnView from the result; with scale 0.5 and shift (0, 125), point
     * (111, 250) lands at (55.5, 250).
     */
    public final void mapPointsToView() {
        ArrayList<PointF> list = this.points;
        int size = list.size() * 2;
        float[] coords = new float[size];
        for (int i = 0; i < this.points.size(); i++) {
            int index = i * 2;
            coords[index] = this.points.get(i).x;
            coords[index + 1] = this.points.get(i).y;
        }
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix != null) {
            imageMatrix.mapPoints(coords);
            this.pointsOnView.clear();
            for (int i = 0; i < size; i += 2) {
                this.pointsOnView.add(new PointF(coords[i], coords[i + 1]));
            }
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * it is called only on ACTION_POINTER_DOWN and on moves in pinch mode.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Runs first, so a double tap, reported on the second ACTION_DOWN, has already changed
        // currentMatrix when the ACTION_DOWN branch below saves it.
        this.gestureDetector.onTouchEvent(event);
        PointF touchPoint = new PointF();
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();
        // 20dp hit radius around a measure point, rounded to whole pixels
        float touchRadius = (int) (getResources().getDisplayMetrics().density * 20.0f + 0.5f);
        PointF downPoint = this.downPoint;
        Matrix savedMatrix = this.savedMatrix;
        Matrix currentMatrix = this.currentMatrix;
        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // The matrix may have changed since the points were last mapped, so they are projected
            // again before hit-testing.
            mapPointsToView();
            savedMatrix.set(currentMatrix);
            downPoint.set(event.getX(), event.getY());
            // A touch starts as a drag unless the loop below finds a point within touchRadius; the
            // first such point in list order wins, and in mode 3 moves leave the matrix unchanged.
            this.touchMode = 1;
            this.touchCoords = null;
            for (int i = 0; i < this.pointsOnView.size(); i++) {
                PointF viewPoint = this.pointsOnView.get(i);
                float dx = touchPoint.x - viewPoint.x;
                float dy = touchPoint.y - viewPoint.y;
                if (Double.valueOf(Math.sqrt((dy * dy) + (dx * dx))).floatValue() < touchRadius) {
                    this.selectedPoint.set(this.pointsOnView.get(i));
                    this.touchMode = 3;
                    break;
                }
            }
        } else if (action != MotionEvent.ACTION_UP) {
            PointF midPoint = this.midPoint;
            int index = 0;
            if (action == MotionEvent.ACTION_MOVE) {
                int mode = this.touchMode;
                if (mode == 1) {
                    // Restarting from savedMatrix and translating by the total offset from
                    // downPoint keeps each move absolute, so float error does not pile up over
                    // many events.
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
                    // offsetX is how far the image sits from its fitted position; a positive total
                    // would pull the left edge right of it, so dx is cut to undo the offset
                    // exactly. With initTransX 0, transX -100 and a drag of +150, dx becomes 100
                    // and the image lands at 0.
                    float offsetX = transX - initTransX;
                    if (offsetX + dx > 0.0f) {
                        dx = initTransX - transX;
                    }
                    float offsetY = transY - initTransY;
                    if (offsetY + dy > 0.0f) {
                        dy = initTransY - transY;
                    }
                    // The result of MatrixBounds.clampAxis is used as the room left in the other
                    // direction: if dx would take it below zero, dx becomes minus that value. The
                    // same two steps repeat for y.
                    float clampAxis = MatrixBounds.clampAxis(scaleX, initScaleX, this.imageWidth, offsetX);
                    if (clampAxis + dx < 0.0f) {
                        dx = -clampAxis;
                    }
                    float clampAxis2 = MatrixBounds.clampAxis(scaleY, initScaleY, this.imageHeight, offsetY);
                    if (clampAxis2 + dy < 0.0f) {
                        dy = -clampAxis2;
                    }
                    currentMatrix.postTranslate(dx, dy);
                } else if (mode == 2) {
                    // In pinch mode oldDist is always above 10, so the ratio's divisor is never
                    // tiny; moves whose spacing is 10 px or less leave the matrix as it was.
                    float spacing = spacing(event);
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
                        // Example: initScaleX 0.5, saved scaleX 2.0 and a ratio of 1.5 would give
                        // 3.0, above 2.5, so scale becomes 2.5 / 2.0 = 1.25. The 5x checks run
                        // last, so they win over the 1x floor.
                        if (scaleX * scale > initScaleX * 5.0f) {
                            scale = (initScaleX * 5.0f) / scaleX;
                        }
                        if (scaleY * scale > 5.0f * initScaleY) {
                            scale = (5.0f * initScaleY) / scaleY;
                        }
                        // Scaling about the midpoint recorded when the pinch began keeps the
                        // content at that point fixed on screen.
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
                        // Zooming can shift the image past its limits, so the drag's edge rules
                        // run with a requested move of zero: a positive offset is undone outright
                        // and the clampAxis room limits the other side.
                        float dx = offsetX + 0.0f > 0.0f ? initTransX - newTransX : 0.0f;
                        float offsetY = newTransY - initTransY;
                        float dy = offsetY + 0.0f > 0.0f ? initTransY - newTransY : 0.0f;
                        float clampAxis3 = MatrixBounds.clampAxis(newScaleX, initScaleX, this.imageWidth, offsetX);
                        if (clampAxis3 + dx < 0.0f) {
                            dx = -clampAxis3;
                        }
                        float clampAxis4 = MatrixBounds.clampAxis(newScaleY, initScaleY, this.imageHeight, offsetY);
                        if (clampAxis4 + dy < 0.0f) {
                            dy = -clampAxis4;
                        }
                        currentMatrix.postTranslate(dx, dy);
                    }
                }
            } else if (action != MotionEvent.ACTION_POINTER_DOWN) {
                // Lifting one finger of a pinch ends the gesture; the remaining finger does not
                // drag until a new ACTION_DOWN.
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    this.touchMode = 0;
                    this.touchCoords = null;
                }
            } else {
                float spacing2 = spacing(event);
                this.oldDist = spacing2;
                // Only a finger spacing above 10 px starts a pinch; closer fingers leave touchMode
                // as it was.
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
        // Applied on every event, including ACTION_DOWN and ACTION_UP, where the matrix is
        // unchanged.
        setImageMatrix(currentMatrix);
        return true;
    }

    public void setFlagResetPointsOnStart(boolean flagResetOnStart) {
        this.flagResetPointsOnStart = flagResetOnStart;
    }

    /**
     * Returns the field itself, so the caller sees later rebuilds by mapPointsToView and can
     * modify the list in place.
     */
    public ArrayList<PointF> getPointsOnView() {
        return this.pointsOnView;
    }

    public int getPointsNumber() {
        return this.points.size();
    }

    /**
     * Rebuilds the points at once using the current imageWidth, discarding any earlier positions.
     */
    public void setPointsNumber(int n) {
        this.pointsNumber = n;
        initPoints();
    }

    public ArrayList<PointF> getPoints() {
        return this.points;
    }

    public int getImageWidthMV() {
        return this.imageWidth;
    }

    public int getImageHeightMV() {
        return this.imageHeight;
    }

    /**
     * values[0] and values[4] are the matrix's x and y scale; dividing getScaleXFromMatrix by this
     * gives the current zoom factor, which the gestures here keep between 1 and 5.
     */
    public float getScaleXFromInitMatrix() {
        float[] values = new float[9];
        this.initMatrix.getValues(values);
        return values[0];
    }

    public float getScaleYFromInitMatrix() {
        float[] values = new float[9];
        this.initMatrix.getValues(values);
        return values[4];
    }

    public float getScaleXFromMatrix() {
        float[] values = new float[9];
        this.currentMatrix.getValues(values);
        return values[0];
    }

    public float getScaleYFromMatrix() {
        float[] values = new float[9];
        this.currentMatrix.getValues(values);
        return values[4];
    }

    /**
     * Handles double tap: from the exact fitted matrix it zooms 2.5x about the tap point, and from
     * any other matrix it returns to the fitted one.
     */
    public final class MeasureGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
        public final boolean onDoubleTap(MotionEvent e) {
            // Matrix.equals compares all nine values, so after any pan or pinch the next double
            // tap resets instead of zooming.
            if (MeasureView.this.currentMatrix.equals(MeasureView.this.initMatrix)) {
                MeasureView.this.currentMatrix.postScale(2.5f, 2.5f, e.getX(), e.getY());
            } else {
                MeasureView.this.currentMatrix.set(MeasureView.this.initMatrix);
            }
            MeasureView measureView = MeasureView.this;
            measureView.setImageMatrix(measureView.currentMatrix);
            MeasureView.this.invalidate();
            return true;
        }
    }
}
