/*
 * Applies a radius typed into the circle dialog to one point of the current series when Done is
 * pressed. The text is read in the chosen distance unit, converted to the base unit and stored on
 * the point at index. The screen is then redrawn before the dialog closes.
 */
package app.files2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import com.velvovik.alvotor.MapAreaMeterActivity;

import units.Unit;

public final class RadiusInputListener implements TextView.OnEditorActionListener {
	public final MapAreaMeterActivity activity;
	public final EditText input;
	public final int index;
	
	public RadiusInputListener(final MapAreaMeterActivity activity,
							   final EditText input,
							   final int index) {
		this.activity = activity;
		this.input = input;
		this.index = index;
	}
	
	@Override
	public boolean onEditorAction(
			final TextView view, final int actionId,
                               final KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {return false;}
		
		// Empty input counts as a radius of 0. Text that is not a number leaves the radius unchanged
		// and keeps the dialog open.
		double radius;
		try {
			radius = Double.parseDouble(input.getText().toString().length() > 0 ? input.getText().toString() : "0.0");
		} catch (NumberFormatException e) {
			return false;
		}
		radius = MapAreaMeterActivity.convert(radius, MeasureState.distanceUnit.getCurrent(), Unit.base());
		MeasureState.session.getSeries().getPoint(index).setRadius(radius);
		
		activity.updateUI();
		
		activity.radiusDialog.dismiss();
		
		// Returning true consumes the Done action once the radius has been stored.
		return true;
	}
}
