/*
 * Draws an interactive measuring layer over an osmdroid map and turns touch gestures into edits of
 * the current point series kept in MeasureState's static session. Each draw call reads
 * MeasureState's mode flags and paints, in order, shapes, segment labels, point markers, pins, the
 * crosshair, the box-selection rectangle and a magnifier loupe; later layers cover earlier ones.
 * onTouch and onRelease write shared fields such as tapCount, dragging, selectedIndex, longPressed
 * and the pending and needs flags, which the next draw reads. The loupe needs three steps in
 * order: captureSnapshot grabs the bare map, updateMagnifier or updateMagnifierAt crops it, and
 * drawMagnifier paints the crop. Edits are reported through listeners that are cast to
 * MapAreaMeterActivity.
 */
package app.files2;

import app.alvotor.util.Utils;

import debug.CallTrace;
import geo.GeoMath;
import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicMask;
import holder.MeasureHolder;
import model.SeriesStyle;
import mapping.PointProjector;
import model.LatLon;
import model.MapPoint;
import model.Measurement;
import model.PointSeries;
import overlay.TouchOverlay;
import org.osmdroid.views.Projection;
import androidx.core.graphics.ColorUtils;
import units.AreaUnit;
import units.ConversionException;
import units.Quantity;
import units.Unit;
import units.Units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ZoomButtonsController;

import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;
import com.velvovik.alvotor.VtpMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public final class MeasureOverlay extends TouchOverlay implements ZoomButtonsController.OnZoomListener {
	/**
	 * These three radii are static, so every instance shares them; the constructor overwrites them
	 * with density-scaled pixel values, and the initial numbers hold only until the first instance
	 * is built.
	 */
	public static int markerRadius = 12;
	public static int pinRadius = 16;
	public static int dotRadius = 5;
	public GeoPoint lastCenter;
	/**
	 * Index of the point picked by the last ACTION_DOWN hit test, or -1 when nothing is picked;
	 * the up and cancel paths reset it to -1.
	 */
	public int selectedIndex = -1;
	/**
	 * Touch position where the current drag began; onTouch assigns the event's own PointF to it,
	 * so it refers to that object rather than holding a copy.
	 */
	public PointF dragStart = new PointF();
	/**
	 * Screen position of the grabbed point at ACTION_DOWN; a drag moves the point by the finger's
	 * offset from dragStart added to this position.
	 */
	public Point dragPointStart = new Point();
	public boolean dragging = false;
	public boolean draggingVertex = false;
	/**
	 * Radius a circle had when a rim drag began; each move adds the change in geodesic distance to
	 * it rather than accumulating per-event steps.
	 */
	public double originalValue = 0;
	/**
	 * viewWidth, viewHeight and center are refreshed on every draw and are used by onTouch to
	 * clamp drags to the visible area.
	 */
	public int viewWidth = 480;
	public int viewHeight = 320;
	public final Point center = new Point(240, 160);
	/**
	 * Gesture counter: ACTION_DOWN sets it to 1, each ACTION_UP adds 1, each move that is farther
	 * than touchSlop from the down position or that has several pointers adds 1, and ACTION_CANCEL
	 * sets 10. A plain tap therefore reaches exactly 2 at release, which is the value onRelease
	 * tests for.
	 */
	public int tapCount = 0;
	public final PointF lastTouch = new PointF(0, 0);
	public int touchSlop = 10;
	public PointF lastEventPos = new PointF(0, 0);
	public ChangeListener changeListener = null;
	public SelectionListener selectionListener = null;
	public EditListener editListener = null;
	public MapView mapView = null;
	/**
	 * needsRefresh and needsRebuild drive the loupe in moving mode, while pendingRedraw and
	 * pendingDrag drive the long-press loupe in the other modes; onTouch clears the first pair at
	 * the start of every event.
	 */
	public boolean needsRefresh = false;
	public boolean needsRebuild = false;
	public boolean pendingRedraw = false;
	public boolean pendingDrag = false;
	public final Paint fillPaint = new Paint();
	public final Paint pointFillPaint = new Paint();
	public final Paint haloPaint = new Paint();
	public Paint areaFillPaint = new Paint();
	public Paint crosshairPaint = new Paint();
	public Paint labelPaint = new Paint();
	public Paint labelShadowPaint = new Paint();
	public Paint circlePaint = new Paint();
	public final Paint pathLabelPaint = new Paint();
	public final Paint pathLabelShadowPaint = new Paint();
	public Paint selectionFillPaint = new Paint();
	public final Paint dashPaint = new Paint();
	public Paint crossPaint = new Paint();
	public float innerRadius = 10;
	public float outerRadius = 20;
	public float crossSize = 3;
	public final MapLabelPaints labelRenderer;
	/**
	 * Hit-test radius in pixels for points, segment midpoints and circle rims; mode 4 doubles it
	 * for pins.
	 */
	public final float touchRadius;
    
	public Bitmap greenPin = null;
	public Bitmap redPin = null;
	public Bitmap purplePin = null;
    
	/**
	 * Map image without overlays, padded with magnifierOffset pixels on every side so a crop
	 * centred near the view edge still falls inside the bitmap.
	 */
	public Bitmap snapshot = null;
    
	public Bitmap magnifier = null;
	public Bitmap zoomFrame = null;
	/**
	 * Side length in pixels of the square cut from the snapshot before it is scaled up.
	 */
	public int magnifierSize = 0;
	public int magnifierOffset = 48;
	public final RectF selectionRect = new RectF();
	public boolean selecting = false;
	public final PointF selectionStart = new PointF();
	/**
	 * A fresh Timer is created on every ACTION_DOWN because a java.util.Timer cannot schedule
	 * tasks after it has been cancelled.
	 */
	public Timer longPressTimer = new Timer();
	public boolean longPressed = false;
	/**
	 * Singleton obtained from MeasureState; draw and onTouch read MeasureState's static fields
	 * directly instead.
	 */
	public final MeasureState settings;
	public final GeoMath geoHelper = new GeoMath(0);
	public final PointProjector projector;

	public final Context context;
    
	/**
	 * Builds all paints and bitmaps once, so draw only picks among them; sizes come from dimension
	 * resources or from dp values converted with toPixels.
	 */
	public MeasureOverlay(Context ctx, VtpMapView vtpMapView) {
		Paint outerPaint = new Paint();
		Paint innerPaint = new Paint();
		Paint lineFlatPaint = new Paint();
		// context must be assigned before the first toPixels call below, because toPixels reads
		// the display density through it.
		this.context = ctx;
		this.mapView = vtpMapView;
		settings = MeasureState.getInstance(ctx);
		// Example at density 2: touchSlop becomes (int)(12*2+0.5) = 24 and dotRadius
		// (int)(3.5*2+0.5) = 7.
		touchSlop = toPixels(12);
		touchRadius = toPixels(14);
		markerRadius = toPixels(6);
		toPixels(1);
		pinRadius = toPixels(8);
		dotRadius = toPixels(3.5f);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setColor(Color.rgb(255, 128, 128));
		outerPaint.setTextSize(20);
		outerPaint.setAntiAlias(true);
		outerPaint.setDither(true);
		outerPaint.setStrokeWidth(MeasureOverlay.this.toPixels(2));
		haloPaint.setStyle(Paint.Style.STROKE);
		haloPaint.setColor(Color.rgb(255, 255, 0));
		haloPaint.setTextSize(20);
		haloPaint.setAlpha(50);
		haloPaint.setAntiAlias(true);
		haloPaint.setDither(true);
		haloPaint.setStrokeWidth(MeasureOverlay.this.toPixels(4.5f));
		fillPaint.setColor(Color.RED);
		fillPaint.setAlpha(40);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setAntiAlias(true);
		pointFillPaint.setColor(Color.RED);
		pointFillPaint.setAlpha(35);
		pointFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pointFillPaint.setAntiAlias(true);
		pointFillPaint.setDither(true);
		innerPaint.setColor(Color.RED);
		innerPaint.setAlpha(35);
		innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		innerPaint.setAntiAlias(true);
		// The later setColor and setStyle calls replace the earlier ones, so this paint ends up as
		// a fill with alpha 0x18 in the colour's top byte.
		areaFillPaint = new Paint();
		areaFillPaint.setAntiAlias(true);
		areaFillPaint.setStrokeWidth(2);
		areaFillPaint.setColor(0xFF7777FF);
		areaFillPaint.setStyle(Paint.Style.STROKE);
		areaFillPaint.setColor(0x187777FF);
		areaFillPaint.setStyle(Paint.Style.FILL);
		crosshairPaint = new Paint();
		crosshairPaint.setStyle(Paint.Style.STROKE);
		crosshairPaint.setAntiAlias(true);
		crosshairPaint.setStrokeWidth(2);
		crosshairPaint.setColor(Color.WHITE);
		crosshairPaint.setAlpha(200);
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.DKGRAY);
		circlePaint.setAlpha(70); 
		selectionFillPaint = new Paint();
		selectionFillPaint.setStyle(Paint.Style.FILL);
		selectionFillPaint.setAntiAlias(true);
		selectionFillPaint.setColor(Color.GRAY);
		selectionFillPaint.setAlpha(70); 
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setAlpha(120); 
		dashPaint.setAntiAlias(true);
		dashPaint.setDither(true);
		dashPaint.setStrokeWidth(2);
		// Dash pattern of 5 pixels drawn then 5 skipped, repeated, starting at phase 0.
		dashPaint.setPathEffect(new DashPathEffect(new float[] {
				5, 5, 5, 5
		}, 0));
		lineFlatPaint.setStrokeWidth(2);
		lineFlatPaint.setARGB(255, 0, 0, 0);
		lineFlatPaint.setTextSize(12);
		lineFlatPaint.setAntiAlias(true);
		pathLabelPaint.setStrokeWidth(2);
		pathLabelPaint.setARGB(255, 0, 0, 0);
		pathLabelPaint.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.text_on_path_size));
		pathLabelPaint.setFakeBoldText(true);
		pathLabelPaint.setAntiAlias(true);
		pathLabelPaint.setColor(Color.rgb(255, 255, 200));
		// -0x1000000 is 0xFF000000, opaque black, as the shadow colour; the shadow paint below
		// uses -1, opaque white.
		pathLabelPaint.setShadowLayer(2, 1, 1, -0x1000000);
		pathLabelShadowPaint.setStrokeWidth(2);
		pathLabelShadowPaint.setARGB(255, 0, 0, 0);
		pathLabelShadowPaint.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.text_on_path_size));
		pathLabelShadowPaint.setFakeBoldText(true);
		pathLabelShadowPaint.setAntiAlias(true);
		pathLabelShadowPaint.setColor(Color.rgb(50, 50,50));
		pathLabelShadowPaint.setShadowLayer(2, 1, 1, -1);
		labelPaint = new Paint();
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(Color.WHITE);
		int fontsize = ctx.getResources().getDimensionPixelSize(R.dimen.targetFontSize);
		labelPaint.setTextSize(fontsize);
		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);
		labelPaint.setFakeBoldText(true);
		labelPaint.setShadowLayer(2, 1, 1, -0x1000000);
		labelShadowPaint = new Paint();
		labelShadowPaint.setStyle(Paint.Style.FILL);
		labelShadowPaint.setColor(Color.DKGRAY);
		labelShadowPaint.setTextSize(fontsize);
		labelShadowPaint.setAntiAlias(true);
		labelShadowPaint.setDither(true);
		labelShadowPaint.setFakeBoldText(true);
		labelShadowPaint.setShadowLayer(2, 1, 1, -1);
		crossPaint = new Paint();
		crossPaint.setStyle(Paint.Style.STROKE);
		crossPaint.setAntiAlias(true);
		crossPaint.setStrokeWidth(MeasureOverlay.this.toPixels(1.5f));
		crossPaint.setColor(Color.WHITE);
		crossPaint.setAlpha(200);
		// decodeResource returns null when a resource cannot be decoded, which is why zoomFrame is
		// null-checked before its width is read.
		redPin = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pin_red_hr);
		greenPin = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pin_green_hr);
		purplePin = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pin_purple_light_hr);
		zoomFrame = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.zoom_pin_frame);
		magnifierOffset = MeasureOverlay.this.toPixels(96);
		// Example: a frame 306 pixels wide gives (int)(0.85*306/3.0) = (int)86.7 = 86.
		if (zoomFrame != null)
			magnifierSize = (int)(0.85*zoomFrame.getWidth()/3.0);
		innerRadius = ctx.getResources().getDimensionPixelSize(R.dimen.targetInnerCircleRadius);
		outerRadius = ctx.getResources().getDimensionPixelSize(R.dimen.targetOuterCircleRadius);
		crossSize = ctx.getResources().getDimensionPixelSize(R.dimen.targetCrossLineSize);
		fontsize = ctx.getResources().getDimensionPixelSize(R.dimen.targetFontSize);
		labelRenderer = new MapLabelPaints(ctx);
		projector = new PointProjector(3, vtpMapView); 
	}

	/**
	 * Paints nothing unless the session has a current series. Every layer projects geographic
	 * points to pixels through projector, and c1 and c2, the geographic corners of the view, let
	 * the helpers skip points that are off screen.
	 */
	@Override
	public final void draw(final Canvas canvas, final MapView mapView) {
		final Projection projection = mapView.getProjection();
		String name = new Exception().getStackTrace()[0].getMethodName();
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		// Centre of the map view from its bounds in the parent's coordinates; the crosshair, the
		// coordinate readout and the target-mode point all use it.
		center.set((mapView.getLeft() + mapView.getRight()) / 2, (mapView.getTop() + mapView.getBottom()) / 2);
		mapView.getDrawingRect(new Rect());
		// c1 and c2 below are built from these two corners (top-left and bottom-right) in degrees,
		// via the E6 microdegree getters divided by 1E6.
		GeoPoint topLeft = (GeoPoint) projection.fromPixels(0, 0);
		GeoPoint bottomRight = (GeoPoint) projection.fromPixels(mapView.getWidth(), mapView.getHeight());
		Measurement session = MeasureState.session;
		if (session.hasCurrent()) {
			PointSeries series = session.current();
			boolean showDots = MeasureState.inputMode == 4 && !MeasureState.moving;
			// && binds tighter than ||, so this reads as (not advanced and no grid and no area) or
			// moving.
			boolean showMoveLabels = !MeasureState.advancedMode && !MeasureState.showGrid && !MeasureState.areaShown
					|| MeasureState.moving;
			new Point();
			if (MeasureState.targetMode)
				series.size();
			@SuppressWarnings("deprecation")
			LatLon c1 = new LatLon(topLeft.getLatitudeE6()/1E6, topLeft.getLongitudeE6()/1E6);
			@SuppressWarnings("deprecation")
			LatLon c2 = new LatLon(bottomRight.getLatitudeE6()/1E6, bottomRight.getLongitudeE6()/1E6);
			// Mode 5 draws a spoke from the active point to every point of the series, each
			// labelled with its geodesic length.
			if (MeasureState.inputMode == 5) {
				PointSeries points = session.current();
				Units u = MeasureState.distanceUnit.unit();
				Paint labelPaint = MeasureState.whiteTheme ?
						pathLabelPaint : pathLabelShadowPaint;
				if (points.hasPoints()) {
					final Path pl = new Path();
					final Path l1 = new Path();
					MapPoint origin = points.activePoint();
					final Paint lp = new Paint();
					lp.setStyle(Paint.Style.FILL_AND_STROKE);
					SeriesStyle style = points.style;
					lp.setStrokeWidth(Utils.dpToPx(2.0F));
					lp.setColor(ColorUtils.setAlphaComponent(style.lineColor, style.alpha));
					// Every spoke is appended to one path, which is stroked once after the loop;
					// the spoke from the origin to itself has zero length.
					for (final MapPoint point : points.points()) {
						final Point p2 = projector.toScreen(point);
						final Point p0 = projector.toScreen(origin);
						pl.moveTo(p0.x, p0.y);
						pl.lineTo(p2.x, p2.y);
						Paint lp2 = new Paint(labelPaint);
						lp2.setTextAlign(Paint.Align.CENTER);
						l1.reset();
						l1.moveTo((int)p0.x, (int)p0.y);
						l1.lineTo((int)p2.x, (int)p2.y);
						float ll = Utils.distance(p2, p0);
						// s12 is the WGS84 geodesic distance in metres; if conversion to the
						// chosen unit fails, q keeps the base value and that number is printed.
						double r1 = Geodesic.WGS84.Inverse(origin.getLatitude(), origin.getLongitude(),
								point.getLatitude(), point.getLongitude(), GeodesicMask.STANDARD).s12;
						Quantity q = new Quantity(r1, Unit.base());
						try {
							q = q.convertTo(u);
						} catch (ConversionException e) {
							e.printStackTrace();
						}
						String str = String.format("%.1f", q.value);
						Rect bounds = new Rect();
						labelPaint.getTextBounds(str, 0, str.length(), bounds);
						float len = bounds.width();
						// When the label is wider than 0.7 of the on-screen spoke, the canvas is
						// shrunk so it fits: a 140 px label on a 100 px spoke gives scale 1.4 and
						// k = 0.5. A zero-length spoke gives scale infinity, so k becomes 0 and
						// that label vanishes.
						float scale = len/ll;
						float k = scale > 0.7f ? 0.7f / scale : 1.0f;
						int h1 = bounds.height();
						canvas.save();
						// Scaling about the spoke's midpoint keeps the shrunken label centred on
						// the spoke; save and restore undo the scale before the next spoke.
						canvas.scale(k, k, (p0.x + p2.x)/2f, (p0.y + p2.y)/2f);
						// -h1/2 lifts the text by half its height above the line.
						canvas.drawTextOnPath(str, l1, 0, -h1/2, lp2);
						canvas.restore();
					}
					canvas.drawPath(pl, lp);
				}
			}
			else {
				// Outside mode 5, every series in the session is drawn; areaShown controls the
				// fill and showGrid controls the outline.
				boolean showMarkers = MeasureState.areaShown;
				boolean showArea = MeasureState.showGrid;
				boolean showName = MeasureState.showAreaName;
				if (session.hasCurrent()) {
					for (PointSeries polygon : session.all()) {
						boolean active;
						if (!session.hasCurrent()) {
							active = false;
						} else {
							MeasureHolder holder = session.holder;
							// A series counts as active when the session holder's selected item
							// equals it; inactive series are drawn fainter.
							active = holder.isValidIndex(holder.selected)
									? ((List) holder.items).get(holder.selected).equals(polygon) : false;
						}
						if (polygon.hasPoints()) {
							SeriesStyle s = polygon.style;
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							Path pl = new Path();
							new Point(0, 0);
							// The box starts inverted (left and top at MAX, right and bottom at
							// MIN) so the first vertex sets every side.
							Rect rect1 = new Rect(Integer.MAX_VALUE,
									Integer.MAX_VALUE, Integer.MIN_VALUE,
									Integer.MIN_VALUE);
							Point lp1 = new Point(0, 0);
							// Only the first entry of areas() is shown, converted from the base
							// area unit; on conversion failure the base value is kept.
							Quantity area = new Quantity(polygon.areas()[0], AreaUnit.base());
							try {
								area = area.convertTo(MeasureState.areaUnit.unit());
							}
							catch (ConversionException e) {
								e.printStackTrace();
							}
							// The path runs from vertex 0 to the last vertex without an explicit
							// close; a fill treats the open contour as closed, while a stroke
							// follows only the edges listed.
							for (int i = 0; i < polygon.size()-1; i++) {
								Point p0 = projector.toScreen(polygon.get(i).location);
								// The bounds in the loop use only each segment's start point, so
								// the last vertex, left in lp1, is folded into the box after the
								// loop.
								lp1 = projector.toScreen(polygon.get(i+1));
								final Point p2 = lp1;
								if (i==0)
									pl.moveTo(p0.x, p0.y);
								pl.lineTo(p2.x, p2.y);
								if (p0.x < rect1.left)
									rect1.left = p0.x;
								if (p0.y < rect1.top)
									rect1.top = p0.y;
								if (p0.x > rect1.right)
									rect1.right = p0.x;
								if (p0.y > rect1.bottom)
									rect1.bottom = p0.y;
							}
							if (lp1.x < rect1.left)
								rect1.left = lp1.x;
							if (lp1.y < rect1.top)
								rect1.top = lp1.y;
							if (lp1.x > rect1.right)
								rect1.right = lp1.x;
							if (lp1.y > rect1.bottom)
								rect1.bottom = lp1.y;
							if (showMarkers) {
								paint.setStyle(Paint.Style.FILL_AND_STROKE);
								// Inactive shapes use alpha divided by 1.5: an alpha of 150
								// becomes 100.
								int transparency = active ? s.alpha : (int)(s.alpha/1.5);
								paint.setColor(ColorUtils.setAlphaComponent(s.fillColor, transparency));
								canvas.drawPath(pl, paint);
							}
							if (showArea) {
								paint.setStyle(Paint.Style.STROKE);
								paint.setStrokeWidth(Utils.dpToPx(2.0F));
								// The active outline is fully opaque; inactive outlines use the
								// same reduced alpha as the fill.
								int transparency = active ? 255 : (int)(s.alpha/1.5);
								paint.setColor(ColorUtils.setAlphaComponent(s.lineColor, transparency));
								canvas.drawPath(pl, paint);
							}
							if (showMarkers && showName) {
								// the centre of the bounding box is cached on the series
								LatLon l = polygon.centroid;
								// The label anchor is the centre of the lat/lon bounding box, not
								// the area centroid. It is computed once and reused while
								// polygon.centroid stays non-null.
								if (l == null) {
									// Bounding-box extremes start at the opposite limits so the
									// first vertex sets all four.
									double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
									for (MapPoint p : polygon.points()) {
										minLon = Math.min(p.location.getLongitude(), minLon);
										maxLat = Math.max(p.location.getLatitude(), maxLat);
										maxLon = Math.max(p.location.getLongitude(), maxLon);
										minLat = Math.min(p.location.getLatitude(), minLat);
									}
									l = new LatLon((maxLat+minLat)*0.5, (minLon+maxLon)*0.5);
									polygon.centroid = l;
								}
								Point ct = projector.toScreen(l);
								Point txtPos = new Point(ct);
								// Labels need a box with positive width and height on screen and
								// at least three vertices.
								if (rect1.width() > 0 && rect1.height() > 0 && polygon.size() > 2) {
									// Locale.US fixes the decimal point in the area text; when a
									// title exists, the area label and the title label get
									// different vertical factors (1.4 and -0.4).
									MapOverlayDrawer.drawLabel(canvas,
											txtPos,
											String.format(Locale.US, "%.2f %s", area.value, area.unit.symbol),
											rect1.width(),
											polygon.title.length() > 0 ? 1.4f : 0,
											s.fillColor,
											active,
											null
									);
									if (polygon.title.length() > 0)
										MapOverlayDrawer.drawLabel(canvas,
												txtPos,
												polygon.title,
												rect1.width(),
												-0.4f,
												s.fillColor,
												active,
												null);
								}
							}
						}
					}
				}
				// Mode 6 treats each point as a circle centre with radius point.radius and labels
				// the radius.
				if (MeasureState.inputMode == 6) {
					PointSeries points = MeasureState.session.current();
					Units u = MeasureState.distanceUnit.unit();
					Paint labelPaint = MeasureState.whiteTheme ?
							pathLabelPaint : pathLabelShadowPaint;
					if (points.hasPoints()) {
						MapView view = this.mapView;
						int w = view.getWidth();
						int h = view.getHeight();
						Rect screen = new Rect(0, 0, w, h);
						new Path();
						final Path pl = new Path();
						final Path l1 = new Path();
						final Path l2 = new Path();
						final Paint lp = new Paint();
						lp.setStyle(Paint.Style.FILL_AND_STROKE);
						lp.setAntiAlias(true);
						SeriesStyle style = points.style;
						lp.setStrokeWidth(Utils.dpToPx(1.4F));
						lp.setColor(ColorUtils.setAlphaComponent(style.lineColor, (int) (style.alpha / 1.5)));
						for (final MapPoint point : points.points()) {
							final Point p2 = projector.toScreen(point);
							// Points at the given distance from the centre at angles 0, 90 and 180
							// are projected to fit an axis-aligned ellipse on screen.
							LatLon l = GeoMath.destination(point, point.radius, 0);
							LatLon l4 = GeoMath.destination(point, point.radius, 90);
							LatLon l5 = GeoMath.destination(point, point.radius, 180);
							Point p3 = new Point();
							if (l.lat > 80 || l5.lat < -80) {
								// near the poles the circle is traced point by point
								p3 = projector.toScreen(l);
								pl.reset();
								pl.moveTo((int)p3.x, (int)p3.y);
								// Thirty-six vertices at 10° steps; vertex 0 is p3 set above, so
								// the loop starts at 1 and close() adds the final edge.
								for (int i1 = 1; i1 < 36; i1++) {
									p3 = projector.toScreen(GeoMath.destination(point, point.radius, 10 * i1));
									pl.lineTo((int)p3.x, (int)p3.y);
								}
								pl.close();
								canvas.drawPath(pl, lp);
							} else {
								p3 = projector.toScreen(l);
								Point p4 = projector.toScreen(l4);
								Point p5 = projector.toScreen(l5);
								l1.moveTo((int)p3.x, (int)p3.y);
								// p6 has p5's x and lies halfway between p3 and p5 vertically; it
								// is the ellipse centre, r1 its vertical half-axis, and r2/r3 =
								// r1*|dx|/sqrt(r1²-dy²) its horizontal half-axis. Example: p3
								// (100,50), p5 (100,150), p4 (180,100) give p6 (100,100), r1 = 50,
								// half-width 4000/50 = 80, oval 20..180 by 50..150.
								Point p6 = new Point((int)p5.x, (int)((p5.y + p3.y)*0.5));
								float r1 = Utils.distance(p3, p6);
								double r2 = r1 * Math.abs(p4.x - p6.x);
								double r3 = Math.sqrt(r1*r1 - (p4.y - p6.y)*(p4.y - p6.y));
								RectF oval = new RectF((p6.x - (float) (r2 / r3)),
										p3.y, p6.x + (float) (r2 / r3), (int)p5.y);
								canvas.drawArc(oval, 0, 360, false, lp);
							}
							// the radius label goes to the first direction that stays on screen
							LatLon l7 = GeoMath.destination(point, point.radius, 225);
							Point tref = projector.toScreen(l7);
							// If the point at 225 is off screen, the angles 0, 45 … 315 are tried
							// in turn, skipping those beyond ±80° latitude; when none is on
							// screen, a and tref keep the last values computed.
							double a = 225;
							if (!screen.contains(tref.x, tref.y))
								for (double aa = 0; aa < 8; aa++) {
									a = 45 * aa;
									l7 = GeoMath.destination(point, point.radius, a);
									if (Math.abs(l7.lat) > 80)
										continue;
									tref = projector.toScreen(l7);
									if (screen.contains(tref.x, tref.y))
										break;
								}
							Paint lp2 = new Paint(labelPaint);
							lp2.setTextAlign(Paint.Align.CENTER);
							l2.reset();
							// For angles from 180 up to 360 the text path runs from the rim point
							// to the centre, otherwise from the centre to the rim; the label text
							// is placed along that direction.
							if (a >= 180 && a < 360) {
								l2.moveTo((int)tref.x, (int)tref.y);
								l2.lineTo((int)p2.x, (int)p2.y);
							} else {
								l2.moveTo((int)p2.x, (int)p2.y);
								l2.lineTo((int)tref.x, (int)tref.y);
							}
							float ll = Utils.distance(p2, tref);
							// The label shows the distance measured back from the chosen rim
							// point, converted to the distance unit.
							double r1 = GeoMath.distance(l7, point);
							Quantity q = new Quantity(r1, Unit.base());
							try {
								q = q.convertTo(u);
							} catch (ConversionException e) {
								e.printStackTrace();
							}
							String str = String.format("%.1f", q.value);
							canvas.drawLine(p2.x, p2.y, tref.x, tref.y, labelPaint);
							int x = (int)(p2.x + tref.x)/2;
							int y = (int)(p2.y + tref.y)/2;
							MapOverlayDrawer.drawLabel(canvas, new Point(x, y), str, ll,
									-0.4f, style.fillColor, true, l2);
						}
					}
				}
			}

			{
				float selectedDotRadius = markerRadius;
				Paint paint = fillPaint;
				if (session.hasCurrent() && session.current().hasPoints()) {
					PointSeries points = session.current();
					// The last point of the current series gets a filled marker of markerRadius.
					MapOverlayDrawer.drawCircleAt(canvas, projector, points, points.size()-1, selectedDotRadius, paint);
				}
			}

			// Per-segment distance labels appear only when both showDistancesOnPath and showGrid
			// are on.
			if (MeasureState.showDistancesOnPath && MeasureState.showGrid) {
				Units units = MeasureState.distanceUnit.unit();
				boolean areaShown = MeasureState.areaShown;
				Paint labelPaint = MeasureState.whiteTheme ?
						pathLabelPaint : pathLabelShadowPaint;
				if (series.hasPoints()) {
					// Half the text size is used as the upward offset of every label from its
					// segment.
					float offsetX = labelPaint.getTextSize() / 2f;
					int i;
					Path l1 = new Path();
					for (i = 0; i < series.size()-1; i++) {
						Point p2 = projector.toScreen(series.get(i).location);
						Point p1 = projector.toScreen(series.get(i+1).location);
						l1.reset();
						l1.moveTo((int)p2.x, (int)p2.y);
						l1.lineTo((int)p1.x, (int)p1.y);
						float ll = Utils.distance(p2, p1);
						double r1 = GeoMath.segmentLength(i, i+1, series.points());
						Quantity q = new Quantity(r1, Unit.base());
						try {
							q = q.convertTo(units);
						} catch (ConversionException e) {
							e.printStackTrace();
						}
						String str = String.format("%.1f", q.value);
						Rect bounds = new Rect();
						labelPaint.getTextBounds(str, 0, str.length(), bounds);
						int w1 = bounds.right - bounds.left;
						// Labels wider than the segment on screen are skipped; once drawn, w1 <=
						// ll, so r >= 1, p is 0 and the offset is ll/2 - w1/2. A 200 px segment
						// with a 60 px label starts the text at 70, centring it.
						float r = ll / (float) w1;
						float p = r >= 1 ? 0 : 1 / r;
						if (w1 > ll)
							continue;
						canvas.drawTextOnPath(str, l1, (p * 2 + 1) * ll / 2 - w1/2,
								-offsetX, labelPaint);
					}
					// The closing segment from the last point back to the first is labelled only
					// when areaShown is on.
					if (series.size() > 1 && areaShown) {
						Point p2 = projector.toScreen(series.get(0).location);
						Point p1 = projector.toScreen(series.get(series.size()-1).location);
						l1.reset();
						l1.moveTo((int)p1.x, (int)p1.y);
						l1.lineTo((int)p2.x, (int)p2.y);
						float ll = Utils.distance(p2, p1);
						// The closing edge runs from the last point back to point 0, and its
						// geodesic length comes from segmentLength(0, size-1).
						double r1 = GeoMath.segmentLength(0, series.size() - 1, series.points());
						Quantity q = new Quantity(r1, Unit.base());
						try {
							q = q.convertTo(units);
						} catch (ConversionException e) {
							e.printStackTrace();
						}
						String str = String.format("%.1f", q.value);
						Rect bounds = new Rect();
						labelPaint.getTextBounds(str, 0, str.length(), bounds);
						int w = bounds.right - bounds.left;
						float r = ll / (float) w;
						float p = r >= 1 ? 0 : 1 / r;
						if (w <= ll) {
							canvas.drawTextOnPath(str, l1, (p * 2 + 1) * ll / 2 - w/2,
									-offsetX, labelPaint);
						}
					}
				}
			}
			// Every point gets a small marker, and drawCircleInView receives the view corners so
			// points outside them can be skipped.
			if (showMoveLabels) {
				float smallDotRadius = markerRadius;
				if (series.hasPoints()) {
					for (int i = 0; i < series.size(); i++) {
						MapOverlayDrawer.drawCircleInView(canvas, projector, series, i, smallDotRadius, fillPaint, c1, c2);
					}
				}
			}
			// Moving mode draws a halo on the holder's selected point, a line to the holder's next
			// index, midpoint dots for inserting points, and halos on every box-selected point.
			if (MeasureState.moving) {
				float mediumDotRadius = pinRadius;
				Paint redPaint = haloPaint;
				boolean hasPoints = series.hasPoints();
				MeasureHolder selection = series.holder;
				if (hasPoints && selection != null) {
					MapOverlayDrawer.drawCircleInView(canvas, projector, series, selection.selected, mediumDotRadius, redPaint, c1, c2);
				}
				int i = selection.selected;
				int n = selection.nextIndex();
				if (series.hasPoints() && selection.isValidIndex(i) && selection.isValidIndex(n)) {
					Point p1 = projector.toScreen(series.get(i));
					Point p2 = projector.toScreen(series.get(n));
					canvas.drawLine(p1.x, p1.y, p2.x, p2.y, redPaint);
				}
				float smallerDotRadius = dotRadius;
				Paint greenPaint = pointFillPaint;
				if (series.hasPoints()) {
					for (i = 0; i < series.size()-1; i++) {
						boolean visibleIndicator = true;
						// segments with both ends off screen only get a midpoint when they cross the view
						if (!Utils.isVisible(series.get(i), c1, c2) && !Utils.isVisible(series.get(i+1), c1, c2)) {
							MapPoint from = series.get(i);
							MapPoint to = series.get(i+1);
							// Each of the four clauses pairs a latitude test against c1 and c2
							// with a longitude test, covering both endpoint orders and both
							// longitude directions, so a segment with both ends off screen gets a
							// dot only when its ends lie on opposite sides of the view.
							visibleIndicator = from.getLatitude() < c1.getLatitude() && to.getLatitude() > c2.getLatitude()
									&& from.getLongitude() > c1.getLongitude() && to.getLongitude() < c2.getLongitude()
									|| to.getLatitude() < c1.getLatitude() && from.getLatitude() > c2.getLatitude()
									&& to.getLongitude() > c1.getLongitude() && from.getLongitude() < c2.getLongitude()
									|| from.getLatitude() < c1.getLatitude() && to.getLatitude() > c2.getLatitude()
									&& to.getLongitude() > c1.getLongitude() && from.getLongitude() < c2.getLongitude()
									|| to.getLatitude() < c1.getLatitude() && from.getLatitude() > c2.getLatitude()
									&& from.getLongitude() > c1.getLongitude() && to.getLongitude() < c2.getLongitude();
						}
						if (visibleIndicator) {
							// The dot sits at the midpoint in screen pixels, which is the position
							// the ACTION_DOWN insert test in onTouch compares against.
							Point p3 = Utils.midpoint(projector.toScreen(series.get(i)),
									projector.toScreen(series.get(i+1)));
							canvas.drawCircle((float)p3.x, (float)p3.y, smallerDotRadius, greenPaint);
						}
					}
				}
				float largeDotRadius = pinRadius;
				if (series.hasPoints()) {
					for (i = 0; i < series.size(); i++) {
						if (series.get(i).selected)
							MapOverlayDrawer.drawCircleInView(canvas, projector, series, i, largeDotRadius, redPaint, c1, c2);
					}
				}
			}
			// Advanced mode draws a red pin per point; in moving mode the holder's selected point
			// is skipped in the loop and drawn last in purple so it lies on top.
			if (MeasureState.advancedMode) {
				Bitmap bitmap = redPin;
				Bitmap selectedPin = purplePin;
				boolean moving = MeasureState.moving;
				if (series.hasPoints()) {
					MapPoint selection = null;
					for (MapPoint p0 : series.points()) {
						if (moving) {
							boolean equals;
							MeasureHolder holder;
							if (series.hasPoints() && (holder = series.holder).isValidIndex(holder.selected)) {
								equals = ((List) holder.items).get(holder.selected).equals(p0);
							} else {
								equals = false;
							}
							if (equals) {
								// A copy of the selected point is kept for the second pass after
								// the loop.
								selection = new MapPoint(p0);
								continue;
							}
						}
						MapOverlayDrawer.drawBitmapAt(canvas, projector, p0, bitmap, 0.25, 0.8974358974358975, c1, c2);
					}
					if (selection != null)
						MapOverlayDrawer.drawBitmapAt(canvas, projector, selection, selectedPin, 0.4857142857142857, 0.9223300970873787, c1, c2);
				}
				// Label bubbles are drawn only in mode 4 outside moving mode, for visible points
				// with a non-empty label, one pin height above the point.
				if (showDots) {
					int h1 = redPin.getHeight();
					if (series.hasPoints()) {
						for (MapPoint marker : series.points()) {
							if (Utils.isVisible(marker, c1, c2) && marker.label.length() != 0) {
								Point p2 = projector.toScreen(marker.location);
								String text = marker.label;
								// labelRenderer is one shared object whose text and position
								// fields are overwritten for each marker before use.
								MapLabelPaints paints = labelRenderer;
								paints.text = text.trim();
								paints.position = new Point(p2.x, p2.y - h1);
								String label = MapLabelPaints.truncateLabel(paints.text);
								paints.text = label;
								Paint textPaint = paints.linePaint;
								Rect bounds = paints.bounds;
								textPaint.getTextBounds(label, 0, label.length(), bounds);
								float textWidth = bounds.width();
								bounds.height();
								// 8 dp rounded to pixels: density 3 gives (int)(24.5) = 24 of
								// padding around the text bounds.
								int dp8 = (int) (paints.context.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
								RectF frame = new RectF(bounds.left - dp8, bounds.top - dp8,
										bounds.right + dp8, bounds.bottom + dp8);
								canvas.save();
								Point position = paints.position;
								// After translating, the origin is the text baseline start, so the
								// frame built from the text bounds plus padding surrounds the
								// text; the text is centred on the pin's x and its padded bottom
								// sits at the anchor.
								canvas.translate(position.x - textWidth / 2.0F, position.y - dp8 - bounds.bottom);
								if (MeasureState.whiteTheme) {
									canvas.drawRoundRect(frame, 10.0F, 10.0F, paints.altBackgroundPaint);
									textPaint = paints.altTextPaint;
								} else {
									canvas.drawRoundRect(frame, 10.0F, 10.0F, paints.backgroundPaint);
								}
								canvas.drawText(paints.text, 0.0F, 0.0F, textPaint);
								canvas.restore();
							}
						}
					}
				}
			}
			// The green pin marks MeasureState.lastPoint on every frame that reaches this point.
			MapOverlayDrawer.drawBitmapAt(canvas, projector, MeasureState.lastPoint, greenPin, 0.25, 0.8974358974358975, c1, c2);

			if (MeasureState.targetMode && !MeasureState.moving)
			{
				Paint crosshairPaint = this.crosshairPaint;
				Paint circlePaint = this.circlePaint;
				final float x = center.x;
				final float y = center.y;
				// A filled outer disc, an inner ring and four ticks each running from crossSize to
				// innerRadius + crossSize from the centre: innerRadius 10 and crossSize 3 give
				// ticks from 3 to 13 pixels out.
				canvas.drawCircle(x, y, outerRadius, circlePaint);
				canvas.drawCircle(x, y, innerRadius, crosshairPaint);
				canvas.drawLine(x, y - crossSize, x, y - innerRadius - crossSize , crosshairPaint);
				canvas.drawLine(x, y + crossSize, x, y + innerRadius + crossSize, crosshairPaint);
				canvas.drawLine(x - crossSize, y, x - innerRadius - crossSize, y, crosshairPaint);
				canvas.drawLine(x + crossSize, y, x + innerRadius + crossSize, y, crosshairPaint);
			}
			if (MeasureState.targetMode && !MeasureState.moving && MeasureState.showTargetCoordinates)
			{
				Paint textPaint = MeasureState.whiteTheme ?
						labelPaint : labelShadowPaint;
				// Coordinates of the pixel under the crosshair, written centred below the outer
				// circle at 1.5 text heights beneath its edge.
				GeoPoint gp = (GeoPoint) projection.fromPixels(center.x, center.y);
				String d = MeasureState.formatCoordinates(gp.getLatitudeE6()/1E6, gp.getLongitudeE6()/1E6);
				Rect bounds = new Rect();
				textPaint.getTextBounds(d, 0, d.length(), bounds);
				int w = bounds.right - bounds.left;
				int h = bounds.bottom - bounds.top;
				canvas.drawText(d, center.x - w / 2, h * 1.5F + (center.y + outerRadius), textPaint);
			}
			if (selecting) {
				Paint fillPaint = this.selectionFillPaint;
				RectF r = selectionRect;
				// Translucent fill first, then the dashed outline over it.
				canvas.drawRect(r, fillPaint);
				canvas.drawRect(r, dashPaint);
			}
			if (MeasureState.moving && MeasureState.showMagnifier) {
				// needsRefresh is set only by an ACTION_DOWN that grabbed a point, so the map is
				// captured once per drag; needsRebuild, set by moves while dragging, crops and
				// draws the loupe around the active point.
				if (needsRefresh) {
					captureSnapshot();
					needsRefresh = false;
				}
				if (needsRebuild) {
					updateMagnifier(projector, series);
					drawMagnifier(canvas, mapView, projector, series);
				}
			}
			if ((MeasureState.drawMode) ||
					MeasureState.inputMode == 1 ||
					MeasureState.inputMode == 4 ||
					MeasureState.inputMode == 5 ||
					MeasureState.inputMode == 6) {
				if (!MeasureState.moving && (longPressed &&
						!MeasureState.snapToPoints && MeasureState.showMagnifier)) {
					// Draw mode uses 2× magnification and the other modes 3×.
					int size = MeasureState.drawMode ? 2 : 3;
					// pendingRedraw is set by the long-press timer, so the snapshot is taken once
					// per long press; pendingDrag then redraws the loupe at lastEventPos on each
					// frame.
					if (pendingRedraw) {
						captureSnapshot();
						pendingRedraw = false;
					}
					if (pendingDrag) {
						updateMagnifierAt(lastEventPos, size);
						drawMagnifier(canvas, mapView, projector, series);
					}
				}
			}
		}
	}

	/**
	 * Turns a plain tap into a new point when showGrid or advancedMode is on and snapping is off.
	 * Without a drag it adds a point, notifies the listeners and may pan to it; with a drag in
	 * mode 4 or 6 it reports the picked point or circle. tapCount is reset to 0 on every path.
	 */
	@Override
	public final void onRelease(final MotionEvent event, final MapView mapView) {
		String name = CallTrace.stack()[0].getMethodName();
		final Projection projection = mapView.getProjection();
		
		final GeoPoint geoPoint = (GeoPoint) projection.fromPixels((int) event.
				getX(), (int) event.getY());
		
		PointSeries s = MeasureState.session.current();
		if ((MeasureState.showGrid || MeasureState.advancedMode)) {
			if (tapCount == 2 && !MeasureState.snapToPoints) {
				GeoPoint p1;
				// In target mode the point is taken from the map centre under the crosshair,
				// not from the touch position.
				if (MeasureState.targetMode) {
					// getMapCenter returns an IGeoPoint, so the cast assumes the map supplies a
					// GeoPoint.
					p1 = (GeoPoint) mapView.getMapCenter();
				}
				else
					p1 = new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
				if (!dragging) {
					if (MeasureState.targetMode) {
						Point p2 = new Point(center);
						// Target mode adds the centre point directly, while other modes go through
						// addPointFromView with the map view.
						MeasureState.addPoint(p1);
					}
					else
						MeasureState.addPointFromView(p1, mapView, 0.0f);
					// Both listeners are cast to MapAreaMeterActivity, so any other implementation
					// makes these calls throw ClassCastException.
					if (changeListener != null)
						((MapAreaMeterActivity)changeListener).onMeasureChanged();
					if (selectionListener != null) {
						s.size();
						((MapAreaMeterActivity)selectionListener).onPointSelected(s.size()-1, "");
					}
					if (s.size() >= 1) {
						org.osmdroid.api.IMapController c = mapView.getController();
						// Panning to the new point is skipped in target mode, where the point
						// already lies at the map centre.
						if (MeasureState.moveEnabled && !MeasureState.targetMode) {
							c.animateTo(Utils.toGeoPoint(s.get(s.size()-1)));
						}
					}
				} else {
					// Only a pick made at ACTION_DOWN that survived without moving beyond the slop
					// still has dragging set here; reporting it clears the pick.
					if (selectionListener != null && MeasureState.inputMode == 4) {
						((MapAreaMeterActivity)selectionListener).onPointSelected(selectedIndex, "");
						dragging = false;
						selectedIndex = -1;
					}
					if (selectionListener != null && MeasureState.inputMode == 6) {
						((MapAreaMeterActivity)selectionListener).onCircleEdited(selectedIndex);
						dragging = false;
						selectedIndex = -1;
					}
				}
			}
		}
		tapCount = 0;
	}

	/**
	 * Runs for every touch event and returns true when the event is consumed. Blocks run in a
	 * fixed order: long-press timer and tapCount bookkeeping, draw-mode tracing, the long-press
	 * loupe, moving-mode editing, which consumes every event, then the mode 4 and mode 6 hit
	 * tests.
	 */
	@Override
	public final boolean onTouch(final MotionEvent event, final MapView mapView2) {
		String name = CallTrace.stack()[0].getMethodName();
		Measurement session = MeasureState.session;
		PointSeries series = session.current();
		needsRefresh = false;
		needsRebuild = false;
		PointF touch = new PointF();
		touch.x = event.getX();
		touch.y = event.getY();
		// A new PointF is stored on every event, and draw reads it as the loupe position.
		lastEventPos = touch;
		int pointerCount = event.getPointerCount();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			longPressTimer = new Timer();
			// A long press of the last gesture never carries over to this one.
			longPressed = false;
			// The task runs on the timer's own thread 700 ms after the press, so it only sets
			// flags and posts the invalidate to the view's thread through mapView.post.
			longPressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					longPressed = true;
					if (MeasureState.drawMode ||
							MeasureState.inputMode == 1 ||
							MeasureState.inputMode == 4 ||
							MeasureState.inputMode == 5 ||
							MeasureState.inputMode == 6) {
						if (!MeasureState.snapToPoints && !draggingVertex) {
							pendingRedraw = true;
							pendingDrag = true;
							final Runnable runnable = new Runnable() {
								@Override
								public void run() {
									mapView.invalidate();
								}
							};
							mapView.post(runnable);
						}
					}
				}
			}, 700);
			lastCenter = (GeoPoint) mapView2.getMapCenter();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A change of map centre between events means the map is panning, which cancels a
			// pending long press.
			if (!(((GeoPoint) mapView2.getMapCenter()).equals(lastCenter))) {
				longPressTimer.cancel();
				longPressed = false;
			}
			lastCenter = (GeoPoint) mapView2.getMapCenter();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			longPressTimer.cancel(); 
			longPressed = false;
		}
		// Any multi-finger event cancels the long press.
		if (pointerCount > 1) {
			longPressTimer.cancel();
			longPressed = false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			tapCount++;
			mapView.invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 10 can never equal the tap value 2 that onRelease tests, so a cancelled gesture adds
			// no point.
			tapCount = 10;
			longPressTimer.cancel();
			longPressed = false;
			dragging = false;
			selecting = false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Distance is measured from the ACTION_DOWN position: down gives 1, one move past the
			// slop gives 2, the up gives 3, which is not a tap.
			float r1 = lastTouch.x - touch.x, r2 = lastTouch.y - touch.y;
			if (r1*r1 + r2*r2 < touchSlop*touchSlop) {
			} else
				tapCount++;
			if (pointerCount > 1) {
				tapCount++;
			}
		}
		// This runs after the move and up checks, but those test other actions, so a down always
		// restarts the count at 1 from its own position.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tapCount = 1;
			lastTouch.x = event.getX();
			lastTouch.y = event.getY();
		}
		// Draw mode without moving or snapping traces a freehand line after a long press.
		if (MeasureState.drawMode && !MeasureState.moving && !MeasureState.snapToPoints) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				pendingRedraw = false;
				pendingDrag = false;
			}
			// In draw mode every move after a long press appends a point under the
			// finger. Returning true keeps the map from panning meanwhile.
			if ((event.getAction() == MotionEvent.ACTION_MOVE) && longPressed) {
				pendingDrag = true;
				name = CallTrace.stack()[0].getMethodName();
				if (MeasureState.drawMode && !MeasureState.snapToPoints) {
					Point point = new Point((int)touch.x, (int)(touch.y - 0));
					if (session.hasCurrent()) {
						Projection projection = mapView2.getProjection();
						GeoPoint g = (GeoPoint) projection.fromPixels(point.x, point.y);
						projection.toPixels(g, new Point());
						@SuppressWarnings("deprecation")
						MapPoint p = new MapPoint(new LatLon(g.getLatitudeE6() / 1e6, g.getLongitudeE6() / 1e6));
						session.current().add(p);
					}
					if (changeListener != null) {
						((MapAreaMeterActivity)changeListener).onMeasureChanged();
					}
				}
				return true;
			}
		}
		// In the loupe modes, a long press followed by lifting the finger adds a point where the
		// finger was lifted.
		if (((MeasureState.inputMode == 1 || MeasureState.inputMode == 5 || MeasureState.inputMode == 4 || MeasureState.inputMode == 6) &&
				!MeasureState.moving && !MeasureState.snapToPoints && MeasureState.showMagnifier)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// This repeats onRelease's add-point steps at the lift position, then sets
				// tapCount to 0 so a later onRelease in the same gesture does not add a second
				// point.
				if (pendingDrag)
				{
					name = CallTrace.stack()[0].getMethodName();
					MapView mapView = this.mapView;
					GeoPoint pr = (GeoPoint) mapView.getProjection().fromPixels((int) event.
							getX(), (int) event.getY());
					PointSeries s = MeasureState.session.current();
					if ((MeasureState.showGrid || MeasureState.advancedMode)) {
						if (tapCount == 2 && !MeasureState.snapToPoints) {
							GeoPoint p;
							if (MeasureState.targetMode) {
								p = (GeoPoint) mapView.getMapCenter();
							}
							else
								p = new GeoPoint(pr.getLatitude(), pr.getLongitude());
							if (!dragging) {
								if (MeasureState.targetMode) {
									Point p2 = new Point(center);
									MeasureState.addPoint(p);
								}
								else
									MeasureState.addPointFromView(p, mapView, 0.0f);
								if (changeListener != null)
									((MapAreaMeterActivity)changeListener).onMeasureChanged();
								if (selectionListener != null) {
									s.size();
									((MapAreaMeterActivity)selectionListener).onPointSelected(s.size()-1, "");
								}
								if (s.size() >= 1) {
									org.osmdroid.api.IMapController c = mapView.getController();
									if (MeasureState.moveEnabled && !MeasureState.targetMode) {
										c.animateTo(Utils.toGeoPoint(s.get(s.size()-1)));
									}
								}
							} else {
								if (selectionListener != null && MeasureState.inputMode == 4) {
									((MapAreaMeterActivity)selectionListener).onPointSelected(selectedIndex, "");
									dragging = false;
									selectedIndex = -1;
								}
								if (selectionListener != null && MeasureState.inputMode == 6) {
									((MapAreaMeterActivity)selectionListener).onCircleEdited(selectedIndex);
									dragging = false;
									selectedIndex = -1;
								}
							}
						}
					}
					tapCount = 0;
				}
				pendingRedraw = false;
				pendingDrag = false;
			}
			// Each move during a long press resets tapCount to 1, so the lift brings it to 2 and
			// the block above treats it as a tap; returning true keeps the map from panning while
			// the loupe follows the finger.
			if ((event.getAction() == MotionEvent.ACTION_MOVE) && longPressed && !draggingVertex) {
				tapCount = 1;
				pendingDrag = true;
				mapView.invalidate();
				return true;
			}
		}

		// Moving mode edits the current series: drag a point, tap a midpoint to insert, or drag on
		// empty space to box-select.
		if (MeasureState.moving) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				selectedIndex = -1;
				dragStart.set(0, 0);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (dragging)
					needsRebuild = true;
				name = CallTrace.stack()[0].getMethodName();
				if (selectedIndex != -1 && (selectedIndex < session.current().size()) &&
						touch.x > 0 && touch.x < viewWidth && touch.y > 0 && touch.y < viewHeight) {
					Point p = dragPointStart;
					int i = selectedIndex;
					PointF t0 = dragStart;
					// The finger's movement since ACTION_DOWN is added to the point's start
					// position, which keeps the grab offset: point at (200,300), down at
					// (205,298), finger now at (255,318) gives (250,320).
					PointF p0 = new PointF(
							touch.x - t0.x,
							touch.y - t0.y);
					PointF t = new PointF(p.x + p0.x, p.y + p0.y);
					// The target is clamped to the view, then converted back to degrees through
					// the map projection.
					if (t.x < 0)
						t.x = 0;
					if (t.x > viewWidth)
						t.x = viewWidth - 1;
					if (t.y < 0)
						t.y = 0;
					if (t.y > viewHeight)
						t.y = viewHeight - 1;
					Point point = new Point((int)t.x, (int)t.y);
					GeoPoint g = (GeoPoint) mapView2.getProjection().fromPixels(point.x, point.y);
					@SuppressWarnings("deprecation")
					double x = g.getLatitudeE6() / 1E6;
					@SuppressWarnings("deprecation")
					double y = g.getLongitudeE6() / 1E6;
					if (session.hasCurrent()) {
						MapPoint p2 = session.current().get(i);
						p2.location = new LatLon(x, y);
						// The cached screen position is cleared so the next toScreen uses the new
						// location; recompute refreshes the series' derived values.
						p2.cached = null;
						p2.setRadius(p2.radius);
						session.current().recompute();
					}
					if (changeListener != null)
						((MapAreaMeterActivity)changeListener).onMeasureChanged();
					if (editListener != null)
						((MapAreaMeterActivity)editListener).onPointEdited(i);
				}

				name = CallTrace.stack()[0].getMethodName();
				if (selecting) {
					RectF world = selectionRect;
					// min and max normalise the rectangle, so dragging up or to the left still
					// gives a valid box; every point inside it is marked selected and all others
					// are cleared.
					world.set(Math.min(selectionStart.x, touch.x),
							Math.min(selectionStart.y, touch.y),
							Math.max(selectionStart.x, touch.x),
							Math.max(selectionStart.y, touch.y)
					);
					MeasureState.deselectAll();
					for (int i = 0; i < session.current().size(); i++) {
						Point q = session.current().get(i).toScreen(projector);
						boolean canBeSelected = world.contains(q.x, q.y);
						session.current().get(i).selected = canBeSelected;
					}
					mapView2.invalidate();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The nearest point inside touchRadius wins; each closer candidate found
				// overwrites the pick, so onPointEdited may fire more than once for a single down.
				float currentZ = Float.MAX_VALUE, currentDist;
				for (int i1 = 0; i1 < series.size(); i1++) {
					Point q = series.get(i1).toScreen(projector);
					currentDist = Utils.distanceTo(q, touch);
					if (currentDist < touchRadius && currentDist < currentZ) {
						MeasureState.deselectAll();
						selectedIndex = i1;
						dragStart = touch;
						dragPointStart = q;
						dragging = true;
						if (editListener != null)
							((MapAreaMeterActivity)editListener).onPointEdited(i1);
						currentZ = currentDist;
					}
				}
				if (dragging) {
					needsRefresh = true;
					needsRebuild = true;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if ((selectedIndex != -1) || (dragging)) {
				} else {
					// a touch near a segment's midpoint inserts a new point there
					float currentZ = Float.MAX_VALUE;
					// The first segment in index order whose midpoint lies within touchRadius gets
					// a new point inserted after its start; the loop breaks there rather than
					// looking for the nearest midpoint.
					for (int i1 = 0; i1 < series.size()-1; i1++) {
						Point h1 = series.get(i1).toScreen(projector);
						Point h2 = series.get(i1+1).toScreen(projector);
						Point p = Utils.midpoint(h1, h2);
						float currentDist = Utils.distanceTo(p, touch);
						if (currentDist < touchRadius && currentDist < currentZ) {
							MeasureState.deselectAll();
							Point point = new Point(p);
							Measurement current = MeasureState.session;
							if (current.hasCurrent()) {
								Projection projection = mapView2.getProjection();
								GeoPoint g = (GeoPoint) projection.fromPixels(point.x, point.y);
								projection.toPixels(g, new Point());
								@SuppressWarnings("deprecation")
								MapPoint p2 = new MapPoint(new LatLon(g.getLatitudeE6() / 1e6, g.getLongitudeE6() / 1e6));
								PointSeries target = current.current();
								MeasureHolder model = target.holder;
								if (i1 + 1 >= 0) {
									List items = (List) model.items;
									// Insertion at index i1+1 is allowed up to the list size; a
									// holder selection at or after that index moves up by one so
									// it stays on the same point, e.g. selection 3 becomes 4 when
									// inserting at 2.
									if (i1 + 1 <= items.size()) {
										items.add(i1 + 1, p2);
										if (i1 + 1 <= model.selected)
											model.selected += 1;
									}
								}
								target.recompute();
							}
							// An insert leaves nothing grabbed, so the same down does not also
							// start a drag or a box selection.
							selectedIndex = -1;
							dragStart.set(0, 0);
							dragging = false;
							if (editListener != null)
								((MapAreaMeterActivity)editListener).onPointEdited(i1+1);
							if (changeListener != null)
								((MapAreaMeterActivity)changeListener).onMeasureChanged();
							currentZ = currentDist;
							break;
						}
					}
				}
				if (dragging) {
					needsRefresh = true;
					needsRebuild = true;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (selectedIndex == -1 && !dragging) {
					// Box selection starts only if no point and no segment midpoint is within
					// touchRadius: a near hit at any index turns selecting off and stops the loop,
					// and an empty series leaves selecting unchanged.
					for (int i1 = 0; i1 < series.size(); i1++) {
						Point p1 = series.get(i1).toScreen(projector);
						float distancePoint = Utils.distanceTo(p1, touch);
						float distanceLine = i1 < series.size() - 1
								? Utils.distanceTo(Utils.midpoint(series.get(i1).toScreen(projector),
										series.get(i1+1).toScreen(projector)), touch)
								: Float.MAX_VALUE;
						if (distancePoint > touchRadius && distanceLine > touchRadius) {
							MeasureState.deselectAll();
							selecting = true;
							selectionRect.set(touch.x, touch.y, touch.x, touch.y);
							selectionStart.set(touch.x, touch.y);
						}
						else {
							selecting = false;
							selectionRect.setEmpty();
							selectionStart.set(0, 0);
							break;
						}
					}
				}
			}
			// Releasing ends box selection and, when an editListener exists, makes sure the
			// holder's selected point is one of the marked points.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				selecting = false;
				selectionRect.setEmpty();
				selectionStart.set(0, 0);
				if (editListener != null) {
					Measurement current = MeasureState.session;
					if (current.hasCurrent()) {
						PointSeries s1 = current.current();
						if (s1.hasPoints()) {
							MeasureHolder holder = s1.holder;
							// After box selection, if the holder's selected point is not marked,
							// the first marked point becomes the holder's selection.
							if (!((MapPoint) holder.getSelected()).selected) {
								for (int i1 = 0; i1 < ((List) holder.items).size(); i1++) {
									if (((MapPoint) holder.get(i1)).selected) {
										holder.setSelected(i1);
										return true;
									}
								}
								return true;
							}
						}
					}
				}
			}
			// Every path through moving mode returns true, so the map does not pan while points
			// are being edited.
			return true;
		}
		// Mode 4 picks a pin, either within twice touchRadius of the point or inside its label
		// bubble, for onRelease to report as a tap.
		if (MeasureState.inputMode == 4) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				series.refresh();
				int handlerHeight = redPin.getHeight();
				float d = Float.MAX_VALUE;
				float z = Float.MAX_VALUE;
				for (int i = 0; i < series.size(); i++) {
					final Point p2 = series.get(i).toScreen(projector);
					float r1 = Utils.distanceTo(p2, touch);
					// Pin hits are ranked by distance in d and bubble hits in z, separately, so a
					// later bubble hit can replace an earlier pin pick.
					if (r1 < 2*touchRadius && r1 < d) {
						dragging = true;
						selectedIndex = i;
						d = r1;
					}
					if (series.get(i).label.length() > 0) {
						// hit test on the label bubble above the pin
						String text = series.get(i).label;
						MapLabelPaints paints = labelRenderer;
						Rect rect = new Rect();
						final String label = MapLabelPaints.truncateLabel(text);
						paints.linePaint.getTextBounds(label, 0, label.length(), rect);
						// The bubble rectangle repeats draw's geometry: text bounds plus 8 dp
						// padding, centred on the pin's x with its bottom one pin height above the
						// point, then grown by touchRadius on every side.
						final int dp8 = (int) (paints.context.getResources().getDisplayMetrics().density * 8.0f + 0.5f);
						RectF rect2 = new RectF(0, 0, rect.width() + (dp8 * 2),
								rect.height() + (dp8 * 2));
						int x1 = p2.x;
						int y1 = p2.y - handlerHeight;
						rect2.offset(x1 - rect2.width() / 2, y1 - rect2.height());
						rect2.inset(-1 * touchRadius, -1 * touchRadius);
						if (rect2.contains((int)touch.x, (int)touch.y)) {
							final Point p3 = new Point(p2.x, p2.y - (int)handlerHeight);
							float r2 = Utils.distanceTo(p3, touch);
							if (r2 < z) {
								dragging = true;
								selectedIndex = i;
								z = r2;
							}
						}
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float r1 = lastTouch.x - touch.x, r2 = lastTouch.y - touch.y;
				// A move beyond touchSlop from the down position drops the pick, so only a tap
				// that stays within the slop selects a pin.
				if (r1*r1 + r2*r2 < touchSlop*touchSlop) {
				} else {
					dragging = false;
					selectedIndex = -1;
				}
			}
		}
		// Mode 6 distinguishes a tap near a circle's centre, which selects it, from a press on its
		// rim, which starts resizing its radius.
		if (MeasureState.inputMode == 6) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				series.refresh();
				float d = Float.MAX_VALUE;
				float z = Float.MAX_VALUE;
				for (int i = 0; i < series.size(); i++) {
					final MapPoint i3 = series.get(i);
					final Point p2 = i3.toScreen(projector);
					float r1 = Utils.distanceTo(p2, touch);
					if (r1 < touchRadius && r1 < d) {
						dragging = true;
						selectedIndex = i;
						d = r1;
					}
					LatLon l1 = GeoMath.destination(i3, i3.radius, 0);
					LatLon l2 = GeoMath.destination(i3, i3.radius, 90);
					LatLon l3 = GeoMath.destination(i3, i3.radius, 180);
					Point p3 = projector.toScreen(l1);
					Point p4 = projector.toScreen(l2);
					Point p5 = projector.toScreen(l3);
					Point p6 = new Point((int)p5.x, (int)((p5.y + p3.y)*0.5));

					// distance from the touch to the circle drawn as an ellipse on screen
					float r = Utils.distance(p3, p6);
					double r2 = r * Math.abs(p4.x - p6.x);
					float ry = r * r;
					int dy = p4.y - p6.y;
					float rx = (float) (r2 / Math.sqrt(ry - dy * dy));
					float length;
					// A degenerate circle with zero screen radius is measured by plain distance to
					// its centre.
					if (r == 0)
						length = Utils.distanceTo(p6, touch);
					else
					{
						Point touchPosition = new Point((int)touch.x, (int)touch.y);
						PointF a = new PointF(p6.x - p3.x, p6.y - p3.y);
						PointF b = new PointF(touchPosition.x - p6.x, touchPosition.y - p6.y);
						// alpha is the angle between the centre-to-top direction and the
						// centre-to-touch vector; minrr is the ellipse's radius in that direction
						// from the polar form r*rx/sqrt(rx²cos²α + r²sin²α), and length is that
						// radius minus the touch distance. For a circle with r = rx = 50 and a
						// touch 53 pixels out, length is -3.
						double cosAlpha = (a.x*b.x + a.y*b.y) / (Math.sqrt(a.x*a.x + a.y*a.y));
						double alpha = Math.acos(cosAlpha / Math.sqrt(b.x*b.x + b.y*b.y));
						double rxx = Math.sin(alpha) * ry;
						double ryy = Math.sin(alpha) * rxx;
						double rtt = Math.cos(alpha) * (rx * rx);
						double minrr = r * rx / Math.sqrt(Math.cos(alpha) * rtt + ryy);
						Utils.distanceTo(p6, touch);
						double rerr = minrr - Utils.distanceTo(p6, touch);
						length = (float) rerr;
					}
					// The rim closest to the touch within touchRadius wins; a rim hit also
					// overwrites any centre pick made for the same circle.
					if (Math.abs(length) < touchRadius && Math.abs(length) < z) {
						draggingVertex = true;
						dragStart = touch;
						originalValue = i3.radius;
						selectedIndex = i;
						z = Math.abs(length);
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float r1 = lastTouch.x - touch.x, r2 = lastTouch.y - touch.y;
				// A centre pick survives only while the finger stays within touchSlop; any other
				// move clears dragging and, unless a rim drag is active, the pick.
				if (!dragging || !(r1*r1 + r2*r2 < touchSlop*touchSlop)) {
					dragging = false;
					if (draggingVertex) {
						name = CallTrace.stack()[0].getMethodName();
						if ((selectedIndex != -1) && (selectedIndex < MeasureState.session.current().size()) &&
								touch.x > 0 && touch.x < viewWidth && touch.y > 0 && touch.y < viewHeight) {
							final MapPoint h = series.get(selectedIndex);
							final LatLon l1 = projector.fromScreen(new Point((int)dragStart.x, (int)dragStart.y));
							final LatLon l2 = projector.fromScreen(new Point((int)touch.x, (int)touch.y));
							// The new radius is the original radius plus the change in geodesic
							// distance from the centre: radius 100, press 105 m out, finger now
							// 130 m out gives 125; negative results clamp to 0.
							double r3 = GeoMath.distance(h, l1);
							double delta = GeoMath.distance(h, l2) - r3;
							double rm = originalValue + delta;
							h.setRadius(rm < 0 ? 0 : rm);
							if (changeListener != null)
								((MapAreaMeterActivity)changeListener).onMeasureChanged();
						}
						return true;
					}
					selectedIndex = -1;
				}
			}
			// Ending a rim drag clears its state but keeps selectedIndex while a centre pick is
			// still set, which onRelease needs for onCircleEdited.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (draggingVertex) {
					draggingVertex = false;
					dragStart.set(0,0);
					dragPointStart.set(0, 0);
					originalValue = 0;
					if (!dragging)
						selectedIndex = -1;
				}
			}
		}
		// Paths that claim the event return true earlier; events that reach this line are returned
		// as not consumed.
		return false;
	}

	/**
	 * Converts dp to whole pixels by rounding: density 2.625 turns 14 into (int)(36.75+0.5) = 37.
	 */
	public final int toPixels(float f) {
		return (int) (f*context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public final void onVisibilityChanged(final boolean visible) {
	}

	/**
	 * Zoom-button callbacks need no handling in this overlay.
	 */
	@Override
	public final void onZoom(final boolean zoomIn) {
	}

	/**
	 * Masks the bitmap to a disc and marks its centre. The white disc is drawn first, and SRC_IN
	 * then keeps the bitmap's pixels only where the disc is, leaving the rest transparent. A
	 * darkened disc of radius 2v and a cross of half-length v go on top; at density 2, v is 10.
	 */
	public final Bitmap makeCircleThumb(final Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xffffffff;
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		// The radius is half the width, so the mask is a full circle only for square input, which
		// the magnifier crops are.
		canvas.drawCircle(width / 2, height / 2, width / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		final int v = toPixels(5);
		canvas.drawCircle(width / 2, height / 2, v*2, circlePaint);
		canvas.drawLine(width / 2 - v, height / 2, width / 2 + v, height / 2, crossPaint);
		canvas.drawLine(width / 2, height / 2 - v, width / 2, height / 2 + v, crossPaint);
		return output;
	}

	/**
	 * Places the circular loupe inside zoomFrame, anchored at the active point in moving mode or
	 * at the last touch otherwise; the second placement applies only to draw mode and input modes
	 * 1, 4, 5 and 6. Each call replaces magnifier with its masked version.
	 */
	public final void drawMagnifier(final Canvas canvas, final MapView mv, final PointProjector projector, final PointSeries s) {
		GeoPoint g = (GeoPoint)mv.getMapCenter();
		Point p = new Point();
		if (MeasureState.moving && s.hasPoints() &&
				magnifier != null && !magnifier.isRecycled()) {
			p = projector.toScreen(s.activePoint());
			magnifier = makeCircleThumb(magnifier);
			// The frame is centred on the point horizontally and shifted up so the point lies at
			// the given fraction of the frame's height from its top; the loupe's centre is placed
			// at a smaller fraction of that height.
			int xTopOfTheFrame = p.x - (int)(0.5*zoomFrame.getWidth());
			int yTopOfTheFrame = p.y - (int)(0.9673202614379085*zoomFrame.getHeight());
			int x = (int)(0.5*zoomFrame.getWidth() - magnifier.getWidth()/2) + xTopOfTheFrame;
			int y = (int)(0.39869281045751637*zoomFrame.getHeight() - magnifier.getHeight()/2) + yTopOfTheFrame;
			canvas.drawBitmap(magnifier, x, y,null);
			canvas.drawBitmap(zoomFrame, xTopOfTheFrame, yTopOfTheFrame, null);
		}
		int mode = MeasureState.inputMode;
		if (!(MeasureState.drawMode ||
				mode == 1 || mode == 4 || mode == 5 || mode == 6))
			return;
		if (!MeasureState.moving && magnifier != null && !magnifier.isRecycled()) {
			p.x = (int)lastEventPos.x;
			p.y = (int)lastEventPos.y;
			magnifier = makeCircleThumb(magnifier);
			int xTopOfTheFrame = p.x - (int)(0.5*zoomFrame.getWidth());
			int yTopOfTheFrame = p.y - (int)(0.9673202614379085*zoomFrame.getHeight());
			int x = (int)(0.5*zoomFrame.getWidth() - magnifier.getWidth()/2) + xTopOfTheFrame;
			int y = (int)(0.39869281045751637*zoomFrame.getHeight() - magnifier.getHeight()/2) + yTopOfTheFrame;
			canvas.drawBitmap(magnifier, x, y,null);
			canvas.drawBitmap(zoomFrame, xTopOfTheFrame, yTopOfTheFrame, null);
		}
	}

	/**
	 * Cuts a magnifierSize square centred on the active point and scales it up threefold.
	 * Coordinates are shifted by magnifierOffset because the snapshot has that much padding.
	 * createBitmap requires the square to lie inside the snapshot: with an offset of 96 and a size
	 * of 86, the point may lie up to 53 pixels outside the view.
	 */
	public final void updateMagnifier(final PointProjector projector, final PointSeries s) {
		Point p = projector.toScreen(s.activePoint());
		if (zoomFrame != null)
			magnifierSize = (int)(0.85*zoomFrame.getWidth()/3);
		if (snapshot != null && !snapshot.isRecycled())
		{
			magnifier = Bitmap.createBitmap(snapshot, p.x + magnifierOffset - magnifierSize/2,
					p.y + magnifierOffset - magnifierSize/2,
					magnifierSize, magnifierSize);
			magnifier = Bitmap.createScaledBitmap(magnifier, magnifierSize*3,
					magnifierSize*3, false);
		}
	}

	/**
	 * Same crop as updateMagnifier, but at a given position and factor; the crop shrinks as the
	 * factor grows, so the loupe keeps about the same size on screen: a 306 pixel frame gives 130
	 * scaled to 260 at factor 2, and 86 scaled to 258 at factor 3.
	 */
	public final void updateMagnifierAt(final PointF p2, final int size) {
		Point p = new Point();
		p.x = (int)p2.x;
		p.y = (int)p2.y;
		if (zoomFrame != null)
			magnifierSize = (int)(0.85*zoomFrame.getWidth()/size);
		if (snapshot != null && !snapshot.isRecycled())
		{
			magnifier = Bitmap.createBitmap(snapshot, p.x + magnifierOffset - magnifierSize/2,
					p.y + magnifierOffset - magnifierSize/2,
					magnifierSize, magnifierSize);
			magnifier = Bitmap.createScaledBitmap(magnifier, magnifierSize*size,
					magnifierSize*size, false);
		}
	}

	/**
	 * Replaces the snapshot with a picture of the bare map. Overlays are removed from the list,
	 * the view is drawn into an RGB_565 bitmap, and the overlays are put back in their old order.
	 * The image is copied into a light-grey bitmap larger by magnifierOffset on every side, so
	 * crops near the edges show grey instead of failing.
	 */
	public final void captureSnapshot() {
		// The previous snapshot is recycled before a new one is made, so only one full-screen copy
		// is kept at a time.
		if (snapshot != null) {
			snapshot.recycle();
			snapshot = null;
			System.gc();
		}
		MapView v = mapView;
		if (v == null)
			return;
		// the overlays are taken off while the bare map is drawn into the bitmap
		List olist = v.getOverlays();
		ArrayList tmp = new ArrayList<>();
		tmp.addAll(olist);
		olist.clear();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(),
				v.getHeight(), Bitmap.Config.RGB_565);
		if (bmp != null) {
			v.draw(new Canvas(bmp));
			int deltaCoord = magnifierOffset;
			// Example: a 1080×1920 view with an offset of 288 gives a 1656×2496 snapshot, with the
			// map drawn at (288, 288).
			Bitmap bmp2 = Bitmap.createBitmap(bmp.getWidth() + deltaCoord * 2,
					bmp.getHeight() + deltaCoord * 2,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmp2);
			c.drawColor(Color.LTGRAY);
			c.drawBitmap(bmp, deltaCoord, deltaCoord, null);
			snapshot = bmp2;
			if (bmp != bmp2) {
				bmp.recycle();
				System.gc();
			}
		}
		olist.addAll(tmp);
	}
}
