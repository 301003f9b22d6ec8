/*
 * Dialog click listener that cancels the location search dialog, ignoring which button was
 * pressed.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class LocationSearchCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    LocationSearchCancelListener(MapAreaMeterActivity.LocationSearchTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Using cancel() rather than dismiss() also fires the dialog's cancel listener, if one is
        // set.
        dialog.cancel();
    }

    final MapAreaMeterActivity.LocationSearchTask task;
}
