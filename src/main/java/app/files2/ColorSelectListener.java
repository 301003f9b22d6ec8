/*
 * Applies a color picked from the swatch grid to one series, giving the fill and the outline the
 * same color, then asks the activity to redraw.
 */
package app.files2;

import com.velvovik.alvotor.AddPolygonLayout;

import model.PointSeries;

public final class ColorSelectListener implements com.android.colorpicker.ColorPickerSwatch.OnColorSelectedListener {
	public final AddPolygonLayout layout;
	public final PointSeries series;
	
	public ColorSelectListener(final AddPolygonLayout layout,
							   final PointSeries series)
	{
		this.layout = layout;
		this.series = series;
	}
	
	@Override
	public void onColorSelected(final int color) {
		series.style.fillColor = color;
		series.style.lineColor = color;
		layout.activity.updateUI();
	}
}
