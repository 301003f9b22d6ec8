/*
 * Long-click handler for the remove button that asks in a non-cancelable Yes/No dialog before
 * every polygon in the session is removed.
 */
package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.view.View;

import app.files2.MeasureState;

import model.Measurement;

public final class RemoveAllListener implements View.OnLongClickListener{


	public final AddPolygonLayout layout;

	public RemoveAllListener(AddPolygonLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onLongClick(View v) {
		layout.activity.logEvent("Polygon Panel", "Remove All Polygons");

		Measurement measurement = MeasureState.session;

		if (!measurement.isReady()) {
			// Returning true here too consumes the long press, so the short-click removal does not
			// also run.
			return true;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(layout.context);
		alertDialog.setTitle(R.string.polygons_delete_all_title);
		// With setCancelable(false), back presses and outside taps do not dismiss the dialog; only
		// Yes or No close it.
		alertDialog
			.setMessage(R.string.polygons_delete_all_q)
			.setCancelable(false)
			.setPositiveButton(R.string.btn_text_Yes, new RemoveAllConfirmListener(this))
			.setNegativeButton(R.string.btn_text_No, new RemoveAllCancelListener());
		AlertDialog d = alertDialog.create();

		// Showing Alert Message
		d.show();
		return true;
	}
}
