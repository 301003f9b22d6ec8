/*
 * Static helpers that draw onto a map canvas: a label whose color contrasts with a background
 * color, a bitmap anchored at a map point, and circles at series points. Points go through a
 * PointProjector to reach screen coordinates. The bounded variants first check the location
 * against a top-left and bottom-right box and skip anything outside it.
 */
package app.files2;

import app.alvotor.util.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import mapping.PointProjector;

import model.LatLon;
import model.MapPoint;
import model.PointSeries;

public final class MapOverlayDrawer {
	/**
	 * Picks black or white bold text from the background's brightness, shrinks the text to fit and
	 * draws it either along the path or at the point.
	 */
	public static void drawLabel(final Canvas canvas, final Point point, final String label,
								final float size, final float lift,
								final int centerColor, final boolean isSelected, final Path path) {
		final int textSize = 12;
		
		int red = Color.red(centerColor);
		int green = Color.green(centerColor);
		int blue = Color.blue(centerColor);

		// Weighted brightness from 0 to 255: white gives 255 and pure blue about 29.
		double brightness = (
			red * 0.299 +
			green * 0.587 +
			blue * 0.114
		);
		
		// dark text on light colors, light text on dark colors
		final boolean useBlackTextColor = 1.0 - brightness / 255.0 < 0.5;
		final TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(Utils.dpToPx(textSize));
		textPaint.setTextAlign(Paint.Align.CENTER);
		final int textColor = useBlackTextColor ? Color.BLACK : Color.WHITE;
		textPaint.setColor(textColor);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		int shadowColor = textPaint.getColor();
		// The shadow is the inverse of the text color at full opacity, so black text (0xFF000000)
		// gets 0xFFFFFFFF, a white shadow.
		shadowColor = ~shadowColor | 0xFF000000;
		textPaint.setShadowLayer(3, 2, 2, shadowColor);
		
		if (isSelected) {
			// Set after the color, this alpha overrides the color's opaque alpha; selected labels
			// are drawn more opaque than the others.
			textPaint.setAlpha(200);
		} else {
			textPaint.setAlpha(100);
		}

		textPaint.setAntiAlias(true);

		final Rect bounds = new Rect();
		textPaint.getTextBounds(label, 0, label.length(), bounds);
		
		float scale = 1f;
		final float boundWidth = bounds.width();
		final float wFactor = boundWidth/size;
		// Text wider than 70% of size is scaled down to exactly 70%: a width of 140 with size 100
		// gives a factor of 1.4 and a scale of 0.5, so it draws 70 wide.
		if (wFactor > 0.7f) {
			scale = 0.7f/wFactor;
		}
		
		final int boundHeight = bounds.height();

		canvas.save();
		canvas.scale(scale, scale, point.x, point.y);

		if (path != null) {
			canvas.drawTextOnPath(label, path, 0, boundHeight*lift, textPaint);
		} else {
			// lift moves the baseline by multiples of the text height, so lift 0.5 with height 20
			// puts it 10 pixels below the point.
			canvas.drawText(label, point.x, point.y + boundHeight*lift, textPaint);
		}
		
		canvas.restore();
	}

	public static void drawBitmapAt(final Canvas canvas, final PointProjector pathProjector,
								final MapPoint point, final Bitmap bitmap, final double offsetXFactor,
								final double offsetYFactor, final LatLon topLeft, final LatLon bottomRightBox) {
		if (point == null) {return;}
		if (!Utils.isInBounds(point.location,
				topLeft, bottomRightBox)) {return;}

		final Point pCenterProj = pathProjector.toScreenPoint(point);
		final int offsetX = (int) (bitmap.getWidth()*offsetXFactor);
		// The factors are fractions of the bitmap's size: 0.5 and 1.0 with a 40 by 60 bitmap shift
		// it 20 left and 60 up, so its bottom center sits on the point.
		final int offsetY = (int) (bitmap.getHeight()*offsetYFactor);
		canvas.drawBitmap(bitmap, pCenterProj.x - offsetX, pCenterProj.y - offsetY, null);
	}

	public static void drawCircleAt(final Canvas canvas, final PointProjector pathProjector, final PointSeries series,
									final int markerIndex, final float radius, final Paint paint) {
		if (!series.hasPoints()) {return;}
		if (!series.points.isValidIndex(markerIndex)) {return;}

		final MapPoint marker = series.getPoint(markerIndex);
		final Point point = pathProjector.toScreenPoint(marker.location);
		final float x = point.x;
		final float y = point.y;
		canvas.drawCircle(x, y, radius, paint);
	}

	public static void drawCircleInView(final Canvas canvas, final PointProjector pathProjector, final PointSeries series,
										final int markerIndex, final float radius, final Paint paint, final LatLon topLeft, final LatLon bottomRight) {
		if (!series.hasPoints()) {return;}
		if (!series.points.isValidIndex(markerIndex)) {return;}
		if (Utils.isInBounds(series.getPoint(markerIndex).location, topLeft, bottomRight)) {
			drawCircleAt(canvas, pathProjector, series, markerIndex, radius, paint);
		}
	}
}
