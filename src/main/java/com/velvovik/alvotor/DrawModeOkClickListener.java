/*
 * Dialog button listener whose click handler is empty, so pressing its button only closes the
 * dialog through the dialog's standard button handling.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class DrawModeOkClickListener implements DialogInterface.OnClickListener {

    DrawModeOkClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {}

    final MapAreaMeterActivity owner;
}
