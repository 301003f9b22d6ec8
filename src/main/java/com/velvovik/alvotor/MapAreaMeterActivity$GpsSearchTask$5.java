package com.velvovik.alvotor;

import android.content.DialogInterface;

final class MapAreaMeterActivity$GpsSearchTask$5
    implements android.content.DialogInterface.OnClickListener
{

    MapAreaMeterActivity$GpsSearchTask$5(MapAreaMeterActivity.GpsSearchTask this$1)
    {
        this.this$1 = this$1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // cancel() rather than dismiss(), so any cancel listener on this dialog also runs.
        dialog.cancel();
    }

    final MapAreaMeterActivity.GpsSearchTask this$1;
}
