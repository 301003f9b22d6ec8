package com.velvovik.alvotor;

import android.content.DialogInterface;

/**
 * Button that only closes the dialog, with no further action.
 */
final class MapAreaMeterActivity$70 implements DialogInterface.OnClickListener {

    MapAreaMeterActivity$70(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {}

    final MapAreaMeterActivity owner;
}
