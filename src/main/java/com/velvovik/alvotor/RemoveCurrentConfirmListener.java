/*
 * Yes handler of the remove-current dialog: removes the selected polygon, clears the map
 * selection, redraws the map, then refreshes the panel so its counter, title and buttons match.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

import app.files2.MeasureState;

import model.Measurement;

public final class RemoveCurrentConfirmListener
	implements DialogInterface.OnClickListener {
	public final RemoveCurrentListener listener;

	public RemoveCurrentConfirmListener(RemoveCurrentListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Measurement measurement = MeasureState.session;
		measurement.removeSelected();
		
		listener.layout.activity.clearSelection();
		listener.layout.activity.refreshMap(false);
		
		listener.layout.refreshControls();
	}
}
