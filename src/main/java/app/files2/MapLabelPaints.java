/*
 * Holds the paints, the text bounds and the current position and text used to draw map labels,
 * built once per context. The constructor sizes the line and text paints from a dimension resource
 * and gives the fill and highlight paints the same translucent blue. truncateLabel shortens long
 * labels for display.
 */
package app.files2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.velvovik.alvotor.R;

public final class MapLabelPaints {
	private final static int ELLIPSIZE = 15;
	/**
	 * This Rect is also exposed as bounds, and each alias below shares its object, so a change
	 * made through either name changes both.
	 */
	public final Rect textBounds = new Rect();
	public final Context context;
	public final Paint linePaint = new Paint();
	public final Paint fillPaint = new Paint();
	public final TextPaint textPaint = new TextPaint();
	public final Paint highlightPaint = new Paint();
	public Point position;
	public String text;
	// The bubble drawing in MeasureOverlay reads the paints under these names.
	public final Rect bounds = textBounds;
	public final Paint backgroundPaint = fillPaint;
	public final Paint altBackgroundPaint = highlightPaint;
	public final TextPaint altTextPaint = textPaint;
	
	public MapLabelPaints(final Context context) {
		this.context = context;
		
		linePaint.setStrokeWidth(2);
		linePaint.setARGB(255, 255, 255, 255);
		linePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_notes_size));
		linePaint.setAntiAlias(true);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.parseColor("#2C90FE"));
		// An alpha of 150 out of 255 leaves the fill about 59% opaque over the map.
		fillPaint.setAlpha(150);

		textPaint.setStrokeWidth(2);
		textPaint.setARGB(255, 255, 255, 255);
		// The text paint copies the pixel size set on the line paint just above, so the two match
		// at construction.
		textPaint.setTextSize(linePaint.getTextSize());
		textPaint.setAntiAlias(true);

		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(Color.parseColor("#2C90FE"));
		highlightPaint.setAlpha(150);
		
		final Paint selectionPaint = new Paint();
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(2);
		selectionPaint.setAntiAlias(true);
		selectionPaint.setColor(Color.parseColor("#2C90FE"));
		selectionPaint.setAlpha(150);
	}
	
	/**
	 * Labels over 15 characters keep their first 14 and gain "...", so a 20-character label
	 * becomes 17 characters; a label of exactly 15 stays whole.
	 */
	public static String truncateLabel(final String label) {
		String result = label;
		
		if (label.length() > ELLIPSIZE) {
			result = label.substring(0, ELLIPSIZE - 1) + "...";
		}
		
		return result;
	}
}
