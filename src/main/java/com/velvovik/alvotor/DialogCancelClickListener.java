/*
 * Button listener that cancels whichever dialog reports the click, so the dialog closes and its
 * cancel listener, if one is set, runs.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {

        DialogCancelClickListener(final MapAreaMeterActivity activity) {
	        owner = activity;
        }

        public final void onClick(final DialogInterface dialogInterface, final int i) {
	        dialogInterface.cancel();
        }

        final MapAreaMeterActivity owner;
}
