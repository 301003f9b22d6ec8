/*
 * Cancel listener whose handler is empty, so cancelling the dialog it is set on only closes that
 * dialog.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class DrawModeCancelListener implements DialogInterface.OnCancelListener {

    DrawModeCancelListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onCancel(final DialogInterface dialogInterface) {}

    final MapAreaMeterActivity owner;
}
