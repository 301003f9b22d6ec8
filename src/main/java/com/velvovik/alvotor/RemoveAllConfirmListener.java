/*
 * Yes handler of the remove-all dialog: empties the session's polygon list, adds one fresh
 * PointSeries, clears the map selection, redraws the map and confirms with a toast.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.widget.Toast;

import app.files2.MeasureState;

import model.Measurement;
import model.PointSeries;

import java.util.List;

public final class RemoveAllConfirmListener
	implements DialogInterface.OnClickListener {

	public final RemoveAllListener listener;

	public RemoveAllConfirmListener(RemoveAllListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Measurement measurement = MeasureState.session;
		((List) measurement.polygons.items).clear();
		// The index is reset to -1 so that it points at no item of the emptied list until add
		// runs.
		measurement.polygons.selected = -1;
		// one to start with, since something has always to be there
		measurement.add(new PointSeries());

		listener.layout.activity.clearSelection();
		listener.layout.activity.refreshMap(false);
		Toast.makeText(listener.layout.context, R.string.polygons_removed_message, Toast.LENGTH_SHORT).show();
	}

}
