package com.velvovik.alvotor;

import android.content.DialogInterface;

/**
 * Dialog button listener that starts a new KML export task on the given activity, whichever button
 * fired.
 */
public final class StartTaskClickListener implements android.content.DialogInterface.OnClickListener
{
    public final MapAreaMeterActivity activity;

    public StartTaskClickListener(MapAreaMeterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) 
    { 
        activity.new ExportKmlTask().execute();
    }
}
