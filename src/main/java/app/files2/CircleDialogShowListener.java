/*
 * Prepares the radius dialog each time it appears: logs the opening, selects all of the input text
 * so typing replaces the old radius, and moves focus to the field.
 */
package app.files2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velvovik.alvotor.MapAreaMeterActivity;

public final class CircleDialogShowListener implements DialogInterface.OnShowListener {
	public final MapAreaMeterActivity activity;
	public final EditText input;
	
	public CircleDialogShowListener(final MapAreaMeterActivity activity,
									final EditText input)
	{
		this.activity = activity;
		this.input = input;
	}
	
	@Override
	public void onShow(final DialogInterface dialog) {
		MapAreaMeterActivity.logEvent("Circle R Dialog", "Open");
		input.selectAll();
		input.requestFocus();
	}
}
