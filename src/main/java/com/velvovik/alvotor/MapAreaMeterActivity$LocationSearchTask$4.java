package com.velvovik.alvotor;

import android.content.DialogInterface;

final class MapAreaMeterActivity$LocationSearchTask$4
    implements android.content.DialogInterface.OnClickListener
{

    MapAreaMeterActivity$LocationSearchTask$4(MapAreaMeterActivity.LocationSearchTask this$1)
    {
        this.this$1 = this$1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The button only closes the dialog; cancel() also fires any registered cancel listener.
        dialog.cancel();
    }

    final MapAreaMeterActivity.LocationSearchTask this$1;
}
