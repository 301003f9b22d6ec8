/*
 * Dialog button listener that cancels the dialog it is attached to; cancel, unlike dismiss, also
 * runs that dialog's cancel listener.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

        CancelDialogClickListener(final MapAreaMeterActivity activity) {
	        owner = activity;
        }

        public final void onClick(final DialogInterface dialog, final int id) {
	        dialog.cancel();
        }

        final MapAreaMeterActivity owner;
}
