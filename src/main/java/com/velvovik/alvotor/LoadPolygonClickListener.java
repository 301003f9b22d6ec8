/*
 * Dialog button listener that creates a LoadPolygonTask with the argument 100, stores it in the
 * activity's static openTask field, and then runs it with no parameters.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class LoadPolygonClickListener implements DialogInterface.OnClickListener {

    LoadPolygonClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // owner.new binds the inner task to this activity instance.
        MapAreaMeterActivity.openTask = owner.new LoadPolygonTask(100);
        MapAreaMeterActivity.openTask.execute(new Void[0]);
    }

    final MapAreaMeterActivity owner;
}
