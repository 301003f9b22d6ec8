package app.files2;

import com.velvovik.alvotor.AddPolygonLayout;

import q9.PointSeries;

public final class ColorSelectListener implements com.android.colorpicker.b_2.a_2 {
	public final AddPolygonLayout layout;
	public final PointSeries holder;
	
	public ColorSelectListener(final AddPolygonLayout layout,
							   final PointSeries holder)
	{
		this.layout = layout;
		this.holder = holder;
	}
	
	@Override
	public void a(final int color) {
		// Fill and outline both take the picked color. The map is redrawn so the change shows at
		// once.
		holder.style.fillColor = color;
		holder.style.lineColor = color;
		layout.activity.updateUI();
	}
}
