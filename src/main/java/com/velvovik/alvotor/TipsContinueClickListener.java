/*
 * Dialog button handler that starts a new ExportKmlTask on the owning activity, whatever the
 * button or dialog, without writing the "tips_message" preference.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

/**
 * Starts loading without touching any stored preference.
 */
final class TipsContinueClickListener implements DialogInterface.OnClickListener {

    TipsContinueClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialog, final int i) {
        owner.new ExportKmlTask().execute(new Void[0]);
    }

    final MapAreaMeterActivity owner;
}
