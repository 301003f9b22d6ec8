package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.view.View;

import app.files2.MeasureState;

import model.Measurement;

//listener for remove current polygon button
public final class RemoveCurrentListener
	implements android.view.View.OnClickListener
{
	public final AddPolygonLayout layout;

	public RemoveCurrentListener(AddPolygonLayout layout) {
		this.layout = layout;
	}

	
	@Override
	public void onClick(View view) {
		layout.activity.logEvent("Polygon Panel", "Remove Cur Polygon");

		Measurement measurement = MeasureState.session;

		if (!measurement.isReady()) {
			return;
		}

		// the last polygon is never removed
		if (measurement.size() < 2) {
			// The session always keeps at least one polygon.
			return;
		}

		// When askRemovePoint is false, the polygon is removed at once without asking; otherwise
		// only the dialog's Yes button removes it.
		if (!MeasureState.askRemovePoint) {
			measurement.removeSelected();
			layout.activity.clearSelection();
			layout.activity.refreshMap(false);
			layout.refreshControls();
			return;
		}

		// The dialog is not cancelable, so back or an outside touch cannot close it; only Yes or
		// No does.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(layout.activity);

		// Setting Dialog Title
		alertDialog.setTitle(R.string.polygon_delete_selected_title);

		// Setting Dialog Message
		alertDialog
			.setMessage(R.string.polygon_delete_selected_q)
			.setCancelable(false)
			.setPositiveButton(R.string.btn_text_Yes, new RemoveCurrentConfirmListener(this))
			.setNegativeButton(R.string.btn_text_No, new RemoveCurrentCancelListener());

		AlertDialog d = alertDialog.create();

		// Showing Alert Message
		d.show();
	}
}
