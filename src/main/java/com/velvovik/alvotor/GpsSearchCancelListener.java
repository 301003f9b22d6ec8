/*
 * Dialog click listener that cancels the GPS search dialog whichever button was pressed.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class GpsSearchCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    GpsSearchCancelListener(MapAreaMeterActivity.GpsSearchTask task)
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

    final MapAreaMeterActivity.GpsSearchTask task;
}
