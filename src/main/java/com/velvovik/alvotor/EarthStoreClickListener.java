/*
 * Dialog button handler that asks the given context to open the com.google.earth store entry and
 * falls back to a toast from the owning activity on failure.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page for Google Earth when the dialog button is pressed.
 */
final class EarthStoreClickListener implements DialogInterface.OnClickListener {

    EarthStoreClickListener(final MapAreaMeterActivity activity, final Context ctx) {
        owner = activity;
        // The context starts the activity while owner supplies the toast helper and strings;
        // callers may pass the same activity for both.
        context = ctx;
    }

    public final void onClick(final DialogInterface dialog, final int i) {
        try {
            final Intent intent = new Intent();
            intent.setData(Uri.parse("market://details?id=com.google.earth"));
            context.startActivity(intent);
        } catch (final Exception exception) {
            owner.toastHelper.showMessage(owner.getString(R.string.message_GP_not_launched));
        }
    }

    final MapAreaMeterActivity owner;
    final Context context;
}
